/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.registry;

import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;
import java.util.Locale;

import javax.media.jai.OperationRegistry;

/**
 * The rendered image factories, one per operation name (ignoring case); there is one registry.
 */
public final class RIFRegistry {

    /** Lower-cased operation name to factory. */
    private static final Hashtable factories = new Hashtable();

    private RIFRegistry() {
    }

    /** Registers the factory of an operation; the registry and product name are not used. */
    public static void register(OperationRegistry registry, String operationName,
                                String productName, RenderedImageFactory rif) {
        factories.put(operationName.toLowerCase(Locale.ENGLISH), rif);
    }

    /** The factory registered for the operation, or null. */
    public static RenderedImageFactory get(OperationRegistry registry, String operationName) {
        return (RenderedImageFactory) factories.get(operationName.toLowerCase(Locale.ENGLISH));
    }
}
