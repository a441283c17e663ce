/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.operator.StandardDescriptor;
import javax.media.jai.registry.RIFRegistry;

/**
 * The entry point: hint keys, the default instance with its registry, and create.
 * Operations are computed at once, when create is called.
 */
public final class JAI {

    /** Hint key whose value is an ImageLayout. */
    public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new HintKey(1, ImageLayout.class);

    /** Hint key whose value is a BorderExtender. */
    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new HintKey(2, BorderExtender.class);

    private static final JAI defaultInstance = new JAI();

    private final OperationRegistry registry = new OperationRegistry();

    /** The standard operations are registered here, once. */
    private JAI() {
        StandardDescriptor.registerAll(registry);
    }

    public static JAI getDefaultInstance() {
        return defaultInstance;
    }

    public OperationRegistry getOperationRegistry() {
        return registry;
    }

    public static RenderedOp create(String opName, ParameterBlock args) {
        return create(opName, args, null);
    }

    /**
     * Looks the operation up by name, ignoring case, fills and checks a copy of args
     * (one parameter per descriptor parameter, defaults for nulls), and renders it.
     */
    public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
        OperationRegistry registry = defaultInstance.registry;
        OperationDescriptorImpl desc = (OperationDescriptorImpl) registry.getOperationDescriptor(opName);
        if (desc == null) {
            throw new IllegalArgumentException("JAI.create: no operation named \"" + opName + "\"");
        }
        ParameterBlock pb = (ParameterBlock) args.clone();
        StringBuffer msg = new StringBuffer();
        if (!desc.validateSources("rendered", pb, msg) || !desc.validateParameters("rendered", pb, msg)) {
            throw new IllegalArgumentException("JAI.create(\"" + opName + "\"): " + msg);
        }
        RenderedImageFactory rif = RIFRegistry.get(registry, desc.getName());
        if (rif == null) {
            throw new IllegalArgumentException("JAI.create: no factory for \"" + opName + "\"");
        }
        RenderedImage image = rif.create(pb, hints);
        return new RenderedOp(image);
    }

    /** A hint key that accepts values of one class. */
    private static class HintKey extends RenderingHints.Key {
        private final Class valueClass;

        HintKey(int privateKey, Class valueClass) {
            super(privateKey);
            this.valueClass = valueClass;
        }

        public boolean isCompatibleValue(Object val) {
            return valueClass.isInstance(val);
        }
    }
}
