/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.media.jai.ImageFunction;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.TiledImage;

/**
 * The standard operations, computed at once. Geometry goes to GeometryOps.
 * Parameters are positional, one per descriptor parameter, defaults filled in.
 */
final class StandardOps {

    private static final int RESCALE = 0;
    private static final int MULTIPLY_CONST = 1;
    private static final int ADD_CONST = 2;
    private static final int SUBTRACT_CONST = 3;
    private static final int CLAMP = 4;
    private static final int THRESHOLD = 5;
    private static final int INVERT = 6;
    private static final int FORMAT = 7;

    private static final int ADD = 0;
    private static final int MULTIPLY = 1;
    private static final int MAX = 2;
    private static final int MIN = 3;
    private static final int OVERLAY = 4;

    private static final String[] GEOMETRY = {"translate", "scale", "rotate", "crop",
        "border", "periodicshift", "pattern", "mosaic", "convolve"};

    private StandardOps() {
    }

    /** Computes the operation named globalName. */
    static RenderedImage create(String globalName, ParameterBlock pb, RenderingHints hints) {
        String n = globalName.toLowerCase();
        for (int i = 0; i < GEOMETRY.length; i++) {
            if (n.equals(GEOMETRY[i])) {
                return GeometryOps.create(globalName, pb, hints);
            }
        }
        if (n.equals("constant")) {
            return constant(pb, hints);
        } else if (n.equals("imagefunction")) {
            return imageFunction(pb, hints);
        } else if (n.equals("null")) {
            return pb.getRenderedSource(0);
        } else if (n.equals("rescale")) {
            return point(RESCALE, pb, hints);
        } else if (n.equals("multiplyconst")) {
            return point(MULTIPLY_CONST, pb, hints);
        } else if (n.equals("addconst")) {
            return point(ADD_CONST, pb, hints);
        } else if (n.equals("subtractconst")) {
            return point(SUBTRACT_CONST, pb, hints);
        } else if (n.equals("clamp")) {
            return point(CLAMP, pb, hints);
        } else if (n.equals("threshold")) {
            return point(THRESHOLD, pb, hints);
        } else if (n.equals("invert")) {
            return point(INVERT, pb, hints);
        } else if (n.equals("format")) {
            return point(FORMAT, pb, hints);
        } else if (n.equals("lookup")) {
            return lookup(pb, hints);
        } else if (n.equals("bandselect")) {
            return bandSelect(pb, hints);
        } else if (n.equals("bandcombine")) {
            return bandCombine(pb, hints);
        } else if (n.equals("add")) {
            return dual(ADD, pb, hints);
        } else if (n.equals("multiply")) {
            return dual(MULTIPLY, pb, hints);
        } else if (n.equals("max")) {
            return dual(MAX, pb, hints);
        } else if (n.equals("min")) {
            return dual(MIN, pb, hints);
        } else if (n.equals("overlay")) {
            return dual(OVERLAY, pb, hints);
        } else if (n.equals("filestore")) {
            return fileStore(pb);
        } else if (n.equals("fileload")) {
            return fileLoad(pb);
        }
        throw new IllegalArgumentException("Unknown operation: " + globalName);
    }

    /** Point op bounds: the sources' bounds cut by the hinted ones. */
    private static Rectangle pointBounds(RenderingHints hints, Rectangle src) {
        return src.intersection(OpSupport.hinted(hints, src));
    }

    /** Per-band constant: element 0 for every band when the array is shorter than numBands. */
    private static double pick(double[] a, int b, int numBands) {
        return a.length < numBands ? a[0] : a[b];
    }

    /** Generator origin: the hinted minX/minY, else 0. */
    private static Rectangle generated(RenderingHints hints, int width, int height) {
        Rectangle r = OpSupport.hinted(hints, new Rectangle(0, 0, width, height));
        r.width = width;
        r.height = height;
        return r;
    }

    /** Constant: width and height truncated, one value per band. */
    private static RenderedImage constant(ParameterBlock pb, RenderingHints hints) {
        // The output type is float unless a layout hint sets it, whatever the class of bandValues,
        // unlike JAI, which takes the data type from the Number subclass of bandValues (Byte
        // values give a byte image).
        int w = (int) pb.getFloatParameter(0);
        int h = (int) pb.getFloatParameter(1);
        Number[] values = (Number[]) pb.getObjectParameter(2);
        int type = OpSupport.dataType(hints, DataBuffer.TYPE_FLOAT);
        int nb = OpSupport.numBands(hints, values.length);
        Rectangle r = generated(hints, w, h);
        TiledImage im = OpSupport.create(r, type, nb);
        WritableRaster d = im.getWritableTile(0, 0);
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                for (int b = 0; b < nb; b++) {
                    OpSupport.setSample(d, x, y, b,
                            values[Math.min(b, values.length - 1)].doubleValue());
                }
            }
        }
        return im;
    }

    /**
     * ImageFunction: the value at pixel (x,y) is the function at
     * (xScale*(x - xTrans), yScale*(y - yTrans)); bands are the elements (real, imaginary).
     */
    private static RenderedImage imageFunction(ParameterBlock pb, RenderingHints hints) {
        ImageFunction f = (ImageFunction) pb.getObjectParameter(0);
        float xScale = pb.getFloatParameter(3);
        float yScale = pb.getFloatParameter(4);
        float xTrans = pb.getFloatParameter(5);
        float yTrans = pb.getFloatParameter(6);
        Rectangle r = generated(hints, pb.getIntParameter(1), pb.getIntParameter(2));
        int w = r.width;
        int h = r.height;
        boolean complex = f.isComplex();
        int nb = f.getNumElements() * (complex ? 2 : 1);
        int type = OpSupport.dataType(hints, DataBuffer.TYPE_FLOAT);
        TiledImage im = OpSupport.create(r, type, nb);
        WritableRaster d = im.getWritableTile(0, 0);
        float[] real = new float[w * h];
        float[] imag = new float[w * h];
        for (int e = 0; e < f.getNumElements(); e++) {
            f.getElements(xScale * (r.x - xTrans), yScale * (r.y - yTrans),
                    xScale, yScale, w, h, e, real, imag);
            int b = complex ? 2 * e : e;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    OpSupport.setSample(d, r.x + x, r.y + y, b, real[y * w + x]);
                    if (complex) {
                        OpSupport.setSample(d, r.x + x, r.y + y, b + 1, imag[y * w + x]);
                    }
                }
            }
        }
        return im;
    }

    /** The one-source point operations. Type and bands may come from the hinted layout. */
    private static RenderedImage point(int op, ParameterBlock pb, RenderingHints hints) {
        RenderedImage src = pb.getRenderedSource(0);
        Raster s = src.getData();
        int sb = src.getSampleModel().getNumBands();
        int type = src.getSampleModel().getDataType();
        type = op == FORMAT ? pb.getIntParameter(0) : OpSupport.dataType(hints, type);
        int nb = OpSupport.numBands(hints, sb);
        double[] p0 = null;
        double[] p1 = null;
        double[] p2 = null;
        if (op != INVERT && op != FORMAT) {
            p0 = (double[]) pb.getObjectParameter(0);
        }
        if (op == RESCALE || op == CLAMP || op == THRESHOLD) {
            p1 = (double[]) pb.getObjectParameter(1);
        }
        if (op == THRESHOLD) {
            p2 = (double[]) pb.getObjectParameter(2);
        }
        double top = 0;
        if (type == DataBuffer.TYPE_BYTE) {
            top = 255;
        } else if (type == DataBuffer.TYPE_USHORT) {
            top = 65535;
        }
        Rectangle r = pointBounds(hints, OpSupport.bounds(src));
        TiledImage im = OpSupport.create(r, type, nb);
        WritableRaster d = im.getWritableTile(0, 0);
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                for (int b = 0; b < nb; b++) {
                    double v = s.getSampleDouble(x, y, Math.min(b, sb - 1));
                    switch (op) {
                    case RESCALE:
                        v = v * pick(p0, b, nb) + pick(p1, b, nb);
                        break;
                    case MULTIPLY_CONST:
                        v = v * pick(p0, b, nb);
                        break;
                    case ADD_CONST:
                        v = v + pick(p0, b, nb);
                        break;
                    case SUBTRACT_CONST:
                        v = v - pick(p0, b, nb);
                        break;
                    case CLAMP:
                        v = Math.min(Math.max(v, pick(p0, b, nb)), pick(p1, b, nb));
                        break;
                    case THRESHOLD:
                        if (v >= pick(p0, b, nb) && v <= pick(p1, b, nb)) {
                            v = pick(p2, b, nb);
                        }
                        break;
                    case INVERT:
                        v = top - v;
                        break;
                    default:
                        break;
                    }
                    OpSupport.setSample(d, x, y, b, v);
                }
            }
        }
        return im;
    }

    /** Lookup: dst = table[src], per band. */
    private static RenderedImage lookup(ParameterBlock pb, RenderingHints hints) {
        RenderedImage src = pb.getRenderedSource(0);
        LookupTableJAI table = (LookupTableJAI) pb.getObjectParameter(0);
        // Only the table's first band is used for every source band and its offset is ignored, so
        // the sample itself is the index, unlike JAI, which indexes each band's table by the
        // sample minus that band's offset; the output type is also float unless hinted, where JAI
        // takes the table's data type.
        float[] data = table.getFloatData()[0];
        Raster s = src.getData();
        int nb = src.getSampleModel().getNumBands();
        Rectangle r = pointBounds(hints, OpSupport.bounds(src));
        TiledImage im = OpSupport.create(r, OpSupport.dataType(hints, DataBuffer.TYPE_FLOAT), nb);
        WritableRaster d = im.getWritableTile(0, 0);
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                for (int b = 0; b < nb; b++) {
                    int i = (int) s.getSampleDouble(x, y, b);
                    OpSupport.setSample(d, x, y, b, data[i]);
                }
            }
        }
        return im;
    }

    /** BandSelect: the bands listed, in that order. */
    private static RenderedImage bandSelect(ParameterBlock pb, RenderingHints hints) {
        RenderedImage src = pb.getRenderedSource(0);
        int[] bands = (int[]) pb.getObjectParameter(0);
        Raster s = src.getData();
        Rectangle r = pointBounds(hints, OpSupport.bounds(src));
        TiledImage im = OpSupport.create(r,
                OpSupport.dataType(hints, src.getSampleModel().getDataType()), bands.length);
        WritableRaster d = im.getWritableTile(0, 0);
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                for (int b = 0; b < bands.length; b++) {
                    OpSupport.setSample(d, x, y, b, s.getSampleDouble(x, y, bands[b]));
                }
            }
        }
        return im;
    }

    /** BandCombine: d[i] = m[i][n] + sum over j of m[i][j]*s[j], n source bands; a row per output band. */
    private static RenderedImage bandCombine(ParameterBlock pb, RenderingHints hints) {
        RenderedImage src = pb.getRenderedSource(0);
        double[][] m = (double[][]) pb.getObjectParameter(0);
        Raster s = src.getData();
        int sb = src.getSampleModel().getNumBands();
        Rectangle r = pointBounds(hints, OpSupport.bounds(src));
        TiledImage im = OpSupport.create(r,
                OpSupport.dataType(hints, src.getSampleModel().getDataType()), m.length);
        WritableRaster d = im.getWritableTile(0, 0);
        double[] p = new double[sb];
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                s.getPixel(x, y, p);
                for (int i = 0; i < m.length; i++) {
                    double v = m[i][sb];
                    for (int j = 0; j < sb; j++) {
                        v += m[i][j] * p[j];
                    }
                    OpSupport.setSample(d, x, y, i, v);
                }
            }
        }
        return im;
    }

    /**
     * Add, Multiply, Max, Min over the intersection, Overlay (source 1 over source 0) over
     * source 0's bounds. A 1-band source serves every band.
     */
    private static RenderedImage dual(int op, ParameterBlock pb, RenderingHints hints) {
        RenderedImage src0 = pb.getRenderedSource(0);
        RenderedImage src1 = pb.getRenderedSource(1);
        Raster s0 = src0.getData();
        Raster s1 = src1.getData();
        int n0 = src0.getSampleModel().getNumBands();
        int n1 = src1.getSampleModel().getNumBands();
        int t0 = src0.getSampleModel().getDataType();
        int t1 = src1.getSampleModel().getDataType();
        Rectangle b1 = OpSupport.bounds(src1);
        int type;
        int nb;
        Rectangle r;
        if (op == OVERLAY) {
            type = t0;
            nb = n0;
            r = pointBounds(hints, OpSupport.bounds(src0));
        } else {
            type = Math.max(t0, t1);
            nb = Math.min(n0, n1);
            r = pointBounds(hints, OpSupport.bounds(src0).intersection(b1));
        }
        type = OpSupport.dataType(hints, type);
        nb = OpSupport.numBands(hints, nb);
        TiledImage im = OpSupport.create(r, type, nb);
        WritableRaster d = im.getWritableTile(0, 0);
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                boolean in1 = op != OVERLAY || b1.contains(x, y);
                for (int b = 0; b < nb; b++) {
                    double v = s0.getSampleDouble(x, y, Math.min(b, n0 - 1));
                    double w = in1 ? s1.getSampleDouble(x, y, Math.min(b, n1 - 1)) : v;
                    switch (op) {
                    case ADD:
                        v = v + w;
                        break;
                    case MULTIPLY:
                        v = v * w;
                        break;
                    case MAX:
                        v = Math.max(v, w);
                        break;
                    case MIN:
                        v = Math.min(v, w);
                        break;
                    default:
                        v = w;
                        break;
                    }
                    OpSupport.setSample(d, x, y, b, v);
                }
            }
        }
        return im;
    }

    /** FileStore: writes the source through javax.imageio now; returns the source. */
    private static RenderedImage fileStore(ParameterBlock pb) {
        RenderedImage src = pb.getRenderedSource(0);
        // Only filename and format are read; the param and checkFileLocally parameters are
        // ignored, unlike JAI, which passes param to its encoder.
        String filename = (String) pb.getObjectParameter(0);
        String format = (String) pb.getObjectParameter(1);
        RenderedImage out = src;
        if (src.getColorModel() == null) {
            // The writers need a ColorModel: copy into an image that has one.
            TiledImage im = OpSupport.create(OpSupport.bounds(src), src.getSampleModel().getDataType(),
                    src.getSampleModel().getNumBands());
            im.getWritableTile(0, 0).setRect(src.getData());
            out = im;
        }
        boolean written;
        try {
            written = ImageIO.write(out, format, new File(filename));
        } catch (IOException e) {
            throw new RuntimeException("FileStore: cannot write " + filename, e);
        }
        if (!written) {
            throw new IllegalArgumentException("FileStore: no " + format
                    + " writer for this image: " + filename);
        }
        return src;
    }

    /** FileLoad: reads the file now; a missing or unreadable file fails here. */
    private static RenderedImage fileLoad(ParameterBlock pb) {
        // Only filename is read; param is ignored, unlike JAI, which passes it to its decoder.
        String filename = (String) pb.getObjectParameter(0);
        RenderedImage im;
        try {
            im = ImageIO.read(new File(filename));
        } catch (IOException e) {
            throw new IllegalArgumentException("FileLoad: cannot read " + filename, e);
        }
        if (im == null) {
            throw new IllegalArgumentException("FileLoad: unknown image format: " + filename);
        }
        return im;
    }
}
