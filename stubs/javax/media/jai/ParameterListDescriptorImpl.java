/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * A ParameterListDescriptor over arrays. Null defaults mean every parameter must be given.
 */
public class ParameterListDescriptorImpl implements ParameterListDescriptor {

    private final String[] paramNames;
    private final Class[] paramClasses;
    private final Object[] paramDefaults;

    /** descriptor and validParamValues are not used. */
    public ParameterListDescriptorImpl(Object descriptor, String[] paramNames, Class[] paramClasses,
                                       Object[] paramDefaults, Object[] validParamValues) {
        this.paramNames = paramNames;
        this.paramClasses = paramClasses;
        if (paramDefaults == null) {
            paramDefaults = new Object[paramNames.length];
            for (int i = 0; i < paramDefaults.length; i++) {
                paramDefaults[i] = NO_PARAMETER_DEFAULT;
            }
        }
        this.paramDefaults = paramDefaults;
    }

    public int getNumParameters() {
        return paramNames.length;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    public Class[] getParamClasses() {
        return paramClasses;
    }

    public Object[] getParamDefaults() {
        return paramDefaults;
    }
}
