/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base of operation descriptors: resources, modes, sources and one parameter list
 * (used for every supported mode).
 */
public abstract class OperationDescriptorImpl implements OperationDescriptor {

    private final String[][] resources;
    private final String[] supportedModes;
    private final Class[][] sourceClasses;
    private final ParameterListDescriptor pld;
    private final String name;

    /** sourceNames is not used. */
    public OperationDescriptorImpl(String[][] resources, String[] supportedModes, String[] sourceNames,
                                   Class[][] sourceClasses, ParameterListDescriptor pld) {
        this.resources = resources;
        this.supportedModes = supportedModes;
        this.sourceClasses = sourceClasses;
        this.pld = pld;
        String globalName = null;
        for (int i = 0; i < resources.length; i++) {
            if ("GlobalName".equals(resources[i][0])) {
                globalName = resources[i][1];
            }
        }
        this.name = globalName;
    }

    /** The "GlobalName" resource. */
    public String getName() {
        return name;
    }

    /** The resources as a bundle; the locale is ignored. */
    public ResourceBundle getResourceBundle(Locale locale) {
        return new ListResourceBundle() {
            protected Object[][] getContents() {
                return resources;
            }
        };
    }

    /** The number of declared source classes. */
    public int getNumSources() {
        return sourceClasses == null || sourceClasses.length == 0 ? 0 : sourceClasses[0].length;
    }

    public ParameterListDescriptor getParameterListDescriptor(String modeName) {
        for (int i = 0; i < supportedModes.length; i++) {
            if (supportedModes[i].equalsIgnoreCase(modeName)) {
                return pld;
            }
        }
        return null;
    }

    /** True if args has at least getNumSources() sources; more are accepted. */
    protected boolean validateSources(String modeName, ParameterBlock args, StringBuffer msg) {
        if (args.getNumSources() < getNumSources()) {
            msg.append(getName() + ": " + getNumSources() + " source(s) needed, "
                       + args.getNumSources() + " given.");
            return false;
        }
        return true;
    }

    /**
     * Makes the parameters of args one per descriptor parameter: a missing or null value
     * becomes the default (false if there is none), and a Number is converted to the
     * declared numeric class.
     */
    protected boolean validateParameters(String modeName, ParameterBlock args, StringBuffer msg) {
        ParameterListDescriptor list = getParameterListDescriptor(modeName);
        String[] names = list.getParamNames();
        Class[] classes = list.getParamClasses();
        Object[] defaults = list.getParamDefaults();
        Vector given = args.getParameters();
        Vector params = new Vector();
        for (int i = 0; i < list.getNumParameters(); i++) {
            Object value = i < given.size() ? given.get(i) : null;
            if (value == null) {
                value = defaults[i];
                if (value == ParameterListDescriptor.NO_PARAMETER_DEFAULT) {
                    msg.append(getName() + ": parameter \"" + names[i] + "\" must be given.");
                    return false;
                }
            } else if (value instanceof Number) {
                value = convert((Number) value, classes[i]);
            }
            params.add(value);
        }
        args.setParameters(params);
        return true;
    }

    /** The number as an instance of cls when cls is Integer or Float, else unchanged. */
    private static Object convert(Number n, Class cls) {
        if (cls.isInstance(n)) {
            return n;
        } else if (cls == Integer.class) {
            return Integer.valueOf(n.intValue());
        } else if (cls == Float.class) {
            return Float.valueOf(n.floatValue());
        }
        return n;
    }
}
