/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Holds the operation descriptors by name; names match ignoring case.
 */
public class OperationRegistry {

    private final Hashtable descriptors = new Hashtable();

    /** Adds a descriptor; a second one with the same name is refused. */
    public void registerDescriptor(OperationDescriptor odesc) {
        String key = odesc.getName().toLowerCase(Locale.ENGLISH);
        if (descriptors.containsKey(key)) {
            throw new IllegalArgumentException("An operation named \"" + odesc.getName() + "\" is already registered");
        }
        descriptors.put(key, odesc);
    }

    /** The descriptor of that name, ignoring case, or null. */
    OperationDescriptor getOperationDescriptor(String operationName) {
        return (OperationDescriptor) descriptors.get(operationName.toLowerCase(Locale.ENGLISH));
    }
}
