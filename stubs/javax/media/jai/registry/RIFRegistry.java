/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.registry;

import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;
import java.util.Locale;

import javax.media.jai.OperationRegistry;

/**
 * The rendered image factories of each registry, one per operation name (ignoring case).
 */
public final class RIFRegistry {

    /** OperationRegistry to a Hashtable of lower-cased operation name to factory. */
    private static final Hashtable factories = new Hashtable();

    private RIFRegistry() {
    }

    /** Registers the factory of an operation; the product name is not used. */
    public static void register(OperationRegistry registry, String operationName,
                                String productName, RenderedImageFactory rif) {
        Hashtable table = (Hashtable) factories.get(registry);
        if (table == null) {
            table = new Hashtable();
            factories.put(registry, table);
        }
        table.put(operationName.toLowerCase(Locale.ENGLISH), rif);
    }

    /** The factory registered for the operation, or null. */
    public static RenderedImageFactory get(OperationRegistry registry, String operationName) {
        Hashtable table = (Hashtable) factories.get(registry);
        return table == null ? null
            : (RenderedImageFactory) table.get(operationName.toLowerCase(Locale.ENGLISH));
    }
}
