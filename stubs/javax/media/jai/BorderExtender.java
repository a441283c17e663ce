/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.Serializable;

/**
 * Gives values to the samples around an image: zero, a copy of the nearest edge,
 * a mirror image, or a periodic repetition (and, in BorderExtenderConstant, constants).
 */
public abstract class BorderExtender implements Serializable {

    public static final int BORDER_ZERO = 0;
    public static final int BORDER_COPY = 1;
    public static final int BORDER_REFLECT = 2;
    public static final int BORDER_WRAP = 3;

    private static final BorderExtender[] instances = {
        new Policy(BORDER_ZERO), new Policy(BORDER_COPY), new Policy(BORDER_REFLECT), new Policy(BORDER_WRAP)
    };

    /** The shared extender of that type. */
    public static BorderExtender createInstance(int extenderType) {
        return instances[extenderType];
    }

    /** The value of band b at (x,y), which lies outside bounds b of src. */
    abstract double outside(Raster src, Rectangle bounds, int x, int y, int b);

    /**
     * Fills raster: the part inside the source's bounds with the source's samples,
     * the rest by this extender's policy.
     */
    public void extend(WritableRaster raster, PlanarImage source) {
        Raster src = source.raster();
        Rectangle bounds = source.getBounds();
        raster.setRect(src);
        int bands = raster.getNumBands();
        int x0 = raster.getMinX();
        int y0 = raster.getMinY();
        for (int y = y0; y < y0 + raster.getHeight(); y++) {
            for (int x = x0; x < x0 + raster.getWidth(); x++) {
                if (!bounds.contains(x, y)) {
                    for (int b = 0; b < bands; b++) {
                        raster.setSample(x, y, b, outside(src, bounds, x, y, b));
                    }
                }
            }
        }
    }

    /** Zero, copy, reflect or wrap. */
    private static final class Policy extends BorderExtender {
        private final int type;

        Policy(int type) {
            this.type = type;
        }

        double outside(Raster src, Rectangle bounds, int x, int y, int b) {
            if (type == BORDER_ZERO) {
                return 0.0;
            }
            return src.getSampleDouble(bounds.x + fold(x - bounds.x, bounds.width),
                                       bounds.y + fold(y - bounds.y, bounds.height), b);
        }

        /** Maps offset v to 0..n-1. */
        private int fold(int v, int n) {
            if (type == BORDER_COPY) {
                return v < 0 ? 0 : v >= n ? n - 1 : v;
            }
            int period = type == BORDER_REFLECT ? 2 * n : n;
            v %= period;
            if (v < 0) {
                v += period;
            }
            return v < n ? v : period - 1 - v;
        }
    }
}
