/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;

/**
 * A ParameterBlock for a registered operation, with parameters set by name (ignoring case).
 * It starts with one parameter per descriptor parameter: its default, or null if it has none.
 */
public class ParameterBlockJAI extends ParameterBlock {

    private final OperationDescriptor odesc;
    private final String[] paramNames;

    /** The operation is looked up, ignoring case, in the default registry. */
    public ParameterBlockJAI(String operationName) {
        odesc = JAI.getDefaultInstance().getOperationRegistry().getOperationDescriptor(operationName);
        if (odesc == null) {
            throw new IllegalArgumentException("No operation named \"" + operationName + "\"");
        }
        ParameterListDescriptor pld = odesc.getParameterListDescriptor("rendered");
        paramNames = pld.getParamNames();
        Object[] defaults = pld.getParamDefaults();
        for (int i = 0; i < paramNames.length; i++) {
            add(defaults[i] == ParameterListDescriptor.NO_PARAMETER_DEFAULT ? null : defaults[i]);
        }
    }

    public OperationDescriptor getOperationDescriptor() {
        return odesc;
    }

    /** Sets the named parameter; null is accepted. */
    public ParameterBlockJAI setParameter(String paramName, Object obj) {
        set(obj, indexOf(paramName));
        return this;
    }

    public ParameterBlockJAI setParameter(String paramName, int i) {
        return setParameter(paramName, Integer.valueOf(i));
    }

    public ParameterBlockJAI setParameter(String paramName, float f) {
        return setParameter(paramName, Float.valueOf(f));
    }

    public Object getObjectParameter(String paramName) {
        return getObjectParameter(indexOf(paramName));
    }

    private int indexOf(String paramName) {
        for (int i = 0; i < paramNames.length; i++) {
            if (paramNames[i].equalsIgnoreCase(paramName)) {
                return i;
            }
        }
        throw new IllegalArgumentException(odesc.getName() + " has no parameter \"" + paramName + "\"");
    }
}
