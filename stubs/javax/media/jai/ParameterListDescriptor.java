/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * Names, classes and defaults of an operation's parameters.
 */
public interface ParameterListDescriptor {

    /** The default of a parameter that must be given. Compare by identity. */
    Object NO_PARAMETER_DEFAULT = new Object();

    int getNumParameters();

    String[] getParamNames();

    Class[] getParamClasses();

    Object[] getParamDefaults();
}
