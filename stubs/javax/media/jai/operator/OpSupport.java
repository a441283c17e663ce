/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.TiledImage;

/** Helpers shared by the operations: hinted layout, result images, sample access. */
final class OpSupport {

    private OpSupport() {
    }

    /** The hinted layout, or null. */
    static ImageLayout layout(RenderingHints hints) {
        if (hints == null) {
            return null;
        }
        return (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT);
    }

    private static SampleModel sampleModel(RenderingHints hints) {
        ImageLayout l = layout(hints);
        if (l == null || !l.isValid(ImageLayout.SAMPLE_MODEL_MASK)) {
            return null;
        }
        return l.getSampleModel(null);
    }

    /** Data type of the hinted SampleModel, else fallback. */
    static int dataType(RenderingHints hints, int fallback) {
        SampleModel sm = sampleModel(hints);
        return sm == null ? fallback : sm.getDataType();
    }

    /** Band count of the hinted SampleModel, else fallback. */
    static int numBands(RenderingHints hints, int fallback) {
        SampleModel sm = sampleModel(hints);
        return sm == null ? fallback : sm.getNumBands();
    }

    /** A new zeroed single-tile image with a pixel interleaved layout and a ColorModel. */
    static TiledImage create(Rectangle bounds, int dataType, int numBands) {
        int[] offsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            offsets[i] = i;
        }
        SampleModel sm = new PixelInterleavedSampleModel(dataType,
                bounds.width, bounds.height, numBands, bounds.width * numBands, offsets);
        return new TiledImage(bounds.x, bounds.y, bounds.width, bounds.height,
                bounds.x, bounds.y, sm, colorModel(dataType, numBands));
    }

    /** Gray for 1 band, sRGB for 3, a plain N-component space otherwise. */
    static ColorModel colorModel(int dataType, int numBands) {
        ColorSpace cs;
        if (numBands == 1) {
            cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        } else if (numBands == 3) {
            cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        } else {
            cs = new NSpace(numBands);
        }
        return new ComponentColorModel(cs, false, false, Transparency.OPAQUE, dataType);
    }

    /** Stores v, rounded half up and clamped for integral types. */
    static void setSample(WritableRaster r, int x, int y, int b, double v) {
        int type = r.getSampleModel().getDataType();
        if (type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE) {
            r.setSample(x, y, b, v);
            return;
        }
        double lo, hi;
        switch (type) {
        case DataBuffer.TYPE_BYTE:
            lo = 0; hi = 255; break;
        case DataBuffer.TYPE_USHORT:
            lo = 0; hi = 65535; break;
        default:
            lo = Integer.MIN_VALUE; hi = Integer.MAX_VALUE; break;
        }
        double d = Math.floor(v + 0.5);
        if (d < lo) {
            d = lo;
        } else if (d > hi) {
            d = hi;
        }
        r.setSample(x, y, b, (int) d);
    }

    /** A colour space of N plain components, so that N-band images can be written. */
    private static class NSpace extends ColorSpace {
        NSpace(int n) {
            super(n <= 15 ? ColorSpace.TYPE_2CLR + n - 2 : ColorSpace.TYPE_FCLR, n);
        }

        public float[] toRGB(float[] v) {
            return new float[] {v[0], v[0], v[0]};
        }

        public float[] fromRGB(float[] rgb) {
            float[] v = new float[getNumComponents()];
            for (int i = 0; i < v.length; i++) {
                v[i] = rgb[0];
            }
            return v;
        }

        public float[] toCIEXYZ(float[] v) {
            return toRGB(v);
        }

        public float[] fromCIEXYZ(float[] xyz) {
            return fromRGB(xyz);
        }
    }

    /** An image's bounds. */
    static Rectangle bounds(RenderedImage im) {
        return new Rectangle(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight());
    }

    /** Where the hinted layout sets bounds, they replace those of r. */
    static Rectangle hinted(RenderingHints hints, Rectangle r) {
        Rectangle h = new Rectangle(r);
        ImageLayout l = layout(hints);
        if (l != null) {
            if (l.isValid(ImageLayout.MIN_X_MASK)) {
                h.x = l.getMinX(null);
            }
            if (l.isValid(ImageLayout.MIN_Y_MASK)) {
                h.y = l.getMinY(null);
            }
            if (l.isValid(ImageLayout.WIDTH_MASK)) {
                h.width = l.getWidth(null);
            }
            if (l.isValid(ImageLayout.HEIGHT_MASK)) {
                h.height = l.getHeight(null);
            }
        }
        return h;
    }
}
