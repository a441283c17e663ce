/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageFunction;
import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.PlanarImage;
import javax.media.jai.registry.RIFRegistry;

/**
 * The descriptor of a standard operation, taken from a table by its name, and its own
 * rendered image factory. Sources are RenderedImages; the only mode is "Rendered".
 */
public class StandardDescriptor extends OperationDescriptorImpl implements RenderedImageFactory {

    private static final Object NO_DEFAULT = ParameterListDescriptor.NO_PARAMETER_DEFAULT;
    private static final Class F = Float.class;
    private static final Class I = Integer.class;
    private static final Class D1 = double[].class;
    private static final Class INTERP = Interpolation.class;
    private static final Float ZERO = Float.valueOf(0.0F);
    private static final Float ONE = Float.valueOf(1.0F);

    /** One row per operation: GlobalName, Description, number of sources, names, classes, defaults. */
    private static final Object[][] table = {
        op("AddConst", "Adds constants to an image.", 1,
           new String[] {"constants"}, new Class[] {D1}, new Object[] {new double[] {0.0}}),
        op("Add", "Adds two images.", 2, null, null, null),
        op("BandCombine", "Performs arbitrary interband linear combination using a specified matrix.", 1,
           new String[] {"matrix"}, new Class[] {double[][].class}, new Object[] {NO_DEFAULT}),
        op("BandSelect", "Selects bands of an image.", 1,
           new String[] {"bandIndices"}, new Class[] {int[].class}, new Object[] {NO_DEFAULT}),
        op("Clamp", "Clamps the pixel values of an image to a range.", 1,
           new String[] {"low", "high"}, new Class[] {D1, D1},
           new Object[] {new double[] {0.0}, new double[] {255.0}}),
        op("Constant", "Creates an image with constant pixel values.", 0,
           new String[] {"width", "height", "bandValues"}, new Class[] {F, F, Number[].class},
           new Object[] {NO_DEFAULT, NO_DEFAULT, NO_DEFAULT}),
        op("Crop", "Crops an image to a rectangle.", 1,
           new String[] {"x", "y", "width", "height"}, new Class[] {F, F, F, F},
           new Object[] {NO_DEFAULT, NO_DEFAULT, NO_DEFAULT, NO_DEFAULT}),
        op("Format", "Casts the pixel values of an image to a data type.", 1,
           new String[] {"dataType"}, new Class[] {I}, new Object[] {Integer.valueOf(DataBuffer.TYPE_BYTE)}),
        op("ImageFunction", "Creates an image from a function of the pixel coordinates.", 0,
           new String[] {"function", "width", "height", "xScale", "yScale", "xTrans", "yTrans"},
           new Class[] {ImageFunction.class, I, I, F, F, F, F},
           new Object[] {NO_DEFAULT, NO_DEFAULT, NO_DEFAULT, ONE, ONE, ZERO, ZERO}),
        op("Invert", "Inverts the pixel values of an image.", 1, null, null, null),
        op("Max", "Takes the larger of the pixel values of two images.", 2, null, null, null),
        op("Min", "Takes the smaller of the pixel values of two images.", 2, null, null, null),
        op("Multiply", "Multiplies two images.", 2, null, null, null),
        op("MultiplyConst", "Multiplies an image by constants.", 1,
           new String[] {"constants"}, new Class[] {D1}, new Object[] {new double[] {1.0}}),
        op("Overlay", "Overlays the second image on the first.", 2, null, null, null),
        op("pattern", "Defines an image with a repeated pattern.", 1,
           new String[] {"width", "height"}, new Class[] {I, I}, new Object[] {NO_DEFAULT, NO_DEFAULT}),
        op("PeriodicShift", "Computes the periodic translation of an image.", 1,
           new String[] {"shiftX", "shiftY"}, new Class[] {I, I}, new Object[] {null, null}),
        op("Rescale", "Maps the pixels values of an image from one range to another range.", 1,
           new String[] {"constants", "offsets"}, new Class[] {D1, D1},
           new Object[] {new double[] {1.0}, new double[] {0.0}}),
        op("Rotate", "Rotates an image about a point.", 1,
           new String[] {"xOrigin", "yOrigin", "angle", "interpolation", "backgroundValues"},
           new Class[] {F, F, F, INTERP, D1},
           new Object[] {ZERO, ZERO, ZERO, new InterpolationNearest(), new double[] {0.0}}),
        op("SubtractConst", "Subtracts constants from an image.", 1,
           new String[] {"constants"}, new Class[] {D1}, new Object[] {new double[] {0.0}}),
        op("Threshold", "Maps the pixel values in a range to constants.", 1,
           new String[] {"low", "high", "constants"}, new Class[] {D1, D1, D1},
           new Object[] {NO_DEFAULT, NO_DEFAULT, NO_DEFAULT}),
        op("Translate", "Moves an image to a new location.", 1,
           new String[] {"xTrans", "yTrans", "interpolation"}, new Class[] {F, F, INTERP},
           new Object[] {ZERO, ZERO, new InterpolationNearest()}),
        op("Scale", "Scales and translates an image.", 1,
           new String[] {"xScale", "yScale", "xTrans", "yTrans", "interpolation"},
           new Class[] {F, F, F, F, INTERP},
           new Object[] {ONE, ONE, ZERO, ZERO, new InterpolationNearest()}),
        op("Border", "Adds a border around an image.", 1,
           new String[] {"leftPad", "rightPad", "topPad", "bottomPad", "type"},
           new Class[] {I, I, I, I, BorderExtender.class},
           new Object[] {Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0),
                         BorderExtender.createInstance(BorderExtender.BORDER_ZERO)}),
        op("Lookup", "Maps the pixel values of an image through a lookup table.", 1,
           new String[] {"table"}, new Class[] {LookupTableJAI.class}, new Object[] {NO_DEFAULT}),
        op("Mosaic", "Combines images into a mosaic.", 0,
           new String[] {"mosaicType", "sourceAlpha", "sourceROI", "sourceThreshold", "backgroundValues"},
           new Class[] {MosaicType.class, PlanarImage[].class, Object[].class, double[][].class, D1},
           new Object[] {MosaicType.OVERLAY, null, null, new double[][] {{1.0}}, new double[] {0.0}}),
        op("Convolve", "Convolves an image with a kernel.", 1,
           new String[] {"kernel"}, new Class[] {KernelJAI.class}, new Object[] {NO_DEFAULT}),
        op("Null", "Passes an image through unchanged.", 1, null, null, null),
        op("FileStore", "Stores an image in a file.", 1,
           new String[] {"filename", "format", "param", "checkFileLocally"},
           new Class[] {String.class, String.class, Object.class, Boolean.class},
           new Object[] {NO_DEFAULT, "tiff", null, Boolean.TRUE}),
        op("FileLoad", "Reads an image from a file.", 0,
           new String[] {"filename", "param", "checkFileLocally"},
           new Class[] {String.class, Object.class, Boolean.class},
           new Object[] {NO_DEFAULT, null, Boolean.TRUE}),
    };

    private static Object[] op(String name, String description, int numSources,
                               String[] paramNames, Class[] paramClasses, Object[] defaults) {
        return new Object[] {name, description, Integer.valueOf(numSources),
                             paramNames == null ? new String[0] : paramNames,
                             paramClasses == null ? new Class[0] : paramClasses,
                             defaults == null ? new Object[0] : defaults};
    }

    /** Registers every standard descriptor, each as its own factory. */
    public static void registerAll(OperationRegistry registry) {
        for (int i = 0; i < table.length; i++) {
            StandardDescriptor d = new StandardDescriptor(table[i]);
            registry.registerDescriptor(d);
            // The stub RIFRegistry ignores the registry argument and keeps one table keyed by
            // lower-cased name, so a later registration replaces the factory for every registry,
            // unlike JAI, which keeps factories per OperationRegistry.
            RIFRegistry.register(registry, d.getName(), "MSS", d);
        }
    }

    private static Object[] row(String globalName) {
        for (int i = 0; i < table.length; i++) {
            if (table[i][0].equals(globalName)) {
                return table[i];
            }
        }
        throw new IllegalArgumentException(globalName);
    }

    private static Class[][] sourceClasses(int numSources) {
        Class[] classes = new Class[numSources];
        for (int i = 0; i < numSources; i++) {
            classes[i] = RenderedImage.class;
        }
        return new Class[][] {classes};
    }

    /** The descriptor of the standard operation with that GlobalName (exact case). */
    public StandardDescriptor(String globalName) {
        this(row(globalName));
    }

    private StandardDescriptor(Object[] row) {
        // Vendor, DocURL and Version are the same fixed values for every row, and only the
        // rendered mode is declared, unlike JAI's own descriptors, which carry their own vendor
        // and documentation resources and for most operations also support the renderable mode.
        super(new String[][] {
                  {"GlobalName", (String) row[0]},
                  {"LocalName", (String) row[0]},
                  {"Vendor", "MSS"},
                  {"Description", (String) row[1]},
                  {"DocURL", ""},
                  {"Version", "1.0"}},
              new String[] {"Rendered"}, null,
              sourceClasses(((Integer) row[2]).intValue()),
              new ParameterListDescriptorImpl(null, (String[]) row[3], (Class[]) row[4], (Object[]) row[5], null));
    }

    /** Computes the operation at once. */
    public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
        // The result is computed in full before this returns, unlike JAI's rendered operations,
        // whose tiles are computed on demand.
        return StandardOps.create(getName(), pb, hints);
    }
}
