/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Describes an operation: its name, resources, sources and parameters.
 */
public interface OperationDescriptor {

    String getName();

    ResourceBundle getResourceBundle(Locale locale);

    int getNumSources();

    /** The parameters of the mode (e.g. "rendered", ignoring case), or null if unsupported. */
    ParameterListDescriptor getParameterListDescriptor(String modeName);
}
