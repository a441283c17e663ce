/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import javax.media.jai.BorderExtender;
import javax.media.jai.InterpolationBilinear;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;

/**
 * The geometry operations, each computed at once: Translate, Scale, Rotate, Crop, Border,
 * PeriodicShift, Pattern, Mosaic and Convolve. A pixel's centre is at (x + 0.5, y + 0.5).
 */
final class GeometryOps {

    private GeometryOps() {
    }

    /** Computes the operation globalName over the filled, positional block pb. */
    static RenderedImage create(String globalName, ParameterBlock pb, RenderingHints hints) {
        RenderedImage src = pb.getNumSources() > 0 ? (RenderedImage) pb.getSource(0) : null;
        if (globalName.equalsIgnoreCase("Translate")) {
            return translate(src, pb.getFloatParameter(0), pb.getFloatParameter(1),
                    pb.getObjectParameter(2) instanceof InterpolationBilinear);
        }
        if (globalName.equalsIgnoreCase("Scale")) {
            return scale(src, pb.getFloatParameter(0), pb.getFloatParameter(1),
                    pb.getFloatParameter(2), pb.getFloatParameter(3),
                    pb.getObjectParameter(4) instanceof InterpolationBilinear);
        }
        if (globalName.equalsIgnoreCase("Rotate")) {
            return rotate(src, pb.getFloatParameter(0), pb.getFloatParameter(1),
                    pb.getFloatParameter(2),
                    pb.getObjectParameter(3) instanceof InterpolationBilinear,
                    (double[]) pb.getObjectParameter(4));
        }
        if (globalName.equalsIgnoreCase("Crop")) {
            return crop(src, new Rectangle2D.Float(pb.getFloatParameter(0),
                    pb.getFloatParameter(1), pb.getFloatParameter(2),
                    pb.getFloatParameter(3)).getBounds());
        }
        if (globalName.equalsIgnoreCase("Border")) {
            return border(src, pb.getIntParameter(0), pb.getIntParameter(1),
                    pb.getIntParameter(2), pb.getIntParameter(3),
                    (BorderExtender) pb.getObjectParameter(4));
        }
        if (globalName.equalsIgnoreCase("PeriodicShift")) {
            // A null shift means half the source's size.
            Integer sx = (Integer) pb.getObjectParameter(0);
            Integer sy = (Integer) pb.getObjectParameter(1);
            Rectangle sb = OpSupport.bounds(src);
            return periodic(src, sb, sx == null ? sb.width / 2 : sx.intValue(),
                    sy == null ? sb.height / 2 : sy.intValue());
        }
        if (globalName.equalsIgnoreCase("Pattern")) {
            return periodic(src, new Rectangle(0, 0, pb.getIntParameter(0),
                    pb.getIntParameter(1)), 0, 0);
        }
        if (globalName.equalsIgnoreCase("Mosaic")) {
            return mosaic(pb, hints);
        }
        if (globalName.equalsIgnoreCase("Convolve")) {
            BorderExtender ext = (BorderExtender) hints.get(JAI.KEY_BORDER_EXTENDER);
            return convolve(src, (KernelJAI) pb.getObjectParameter(0), ext);
        }
        throw new IllegalArgumentException("Not a geometry operation: " + globalName);
    }

    /** A new zeroed image over bounds with the data type and band count of src. */
    private static TiledImage like(RenderedImage src, Rectangle bounds) {
        return OpSupport.create(bounds, src.getSampleModel().getDataType(),
                src.getSampleModel().getNumBands());
    }

    /**
     * Moves src by (tx, ty): dst(x, y) = src(x - tx, y - ty). An integral move only shifts the
     * origin; a fractional one resamples like Scale by 1.
     */
    private static RenderedImage translate(RenderedImage src, float tx, float ty,
            boolean bilinear) {
        if (tx != Math.rint(tx) || ty != Math.rint(ty)) {
            return scale(src, 1.0F, 1.0F, tx, ty, bilinear);
        }
        int dx = (int) tx;
        int dy = (int) ty;
        Rectangle b = OpSupport.bounds(src);
        b.translate(dx, dy);
        TiledImage dst = like(src, b);
        dst.getWritableTile(0, 0).setRect(dx, dy, src.getData());
        return dst;
    }

    /**
     * Scales src by (sx, sy) then moves it by (tx, ty). The destination holds the pixels whose
     * centres fall inside the mapped source: minX = ceil(srcMinX * sx + tx - 0.5), maxX + 1 =
     * ceil(srcMaxX * sx + tx - 0.5), where srcMaxX is the exclusive end, and alike in y.
     */
    private static RenderedImage scale(RenderedImage src, float sx, float sy, float tx, float ty,
            boolean bilinear) {
        Rectangle s = OpSupport.bounds(src);
        int x0 = (int) Math.ceil(s.x * (double) sx + tx - 0.5);
        int x1 = (int) Math.ceil((s.x + s.width) * (double) sx + tx - 0.5);
        int y0 = (int) Math.ceil(s.y * (double) sy + ty - 0.5);
        int y1 = (int) Math.ceil((s.y + s.height) * (double) sy + ty - 0.5);
        double[] m = {1.0 / sx, 0.0, -tx / (double) sx, 0.0, 1.0 / sy, -ty / (double) sy};
        return warp(src, new Rectangle(x0, y0, x1 - x0, y1 - y0), m, bilinear, null);
    }

    /**
     * Rotates src by angle radians about (xo, yo): a source point (x, y) goes to
     * (xo + (x - xo) cos - (y - yo) sin, yo + (x - xo) sin + (y - yo) cos). The bounds are the
     * box around the turned source. Pixels no source point reaches take backgroundValues.
     */
    private static RenderedImage rotate(RenderedImage src, float xo, float yo, float angle,
            boolean bilinear, double[] bg) {
        Rectangle s = OpSupport.bounds(src);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            double x = (i & 1) == 0 ? s.x : s.x + s.width;
            double y = (i & 2) == 0 ? s.y : s.y + s.height;
            double rx = xo + (x - xo) * cos - (y - yo) * sin;
            double ry = yo + (x - xo) * sin + (y - yo) * cos;
            minX = Math.min(minX, rx);
            maxX = Math.max(maxX, rx);
            minY = Math.min(minY, ry);
            maxY = Math.max(maxY, ry);
        }
        // The small margin keeps rounding noise from adding a pixel row or column.
        int x0 = (int) Math.floor(minX + 1e-6);
        int y0 = (int) Math.floor(minY + 1e-6);
        Rectangle d = new Rectangle(x0, y0, (int) Math.ceil(maxX - 1e-6) - x0,
                (int) Math.ceil(maxY - 1e-6) - y0);
        // The inverse turn, from a destination point back to the source.
        double[] m = {cos, sin, xo - xo * cos - yo * sin,
                      -sin, cos, yo + xo * sin - yo * cos};
        return warp(src, d, m, bilinear, bg);
    }

    /**
     * Resamples src over bounds. Each destination pixel centre (X, Y) maps to the source point
     * (m[0] X + m[1] Y + m[2], m[3] X + m[4] Y + m[5]). When bg is given, points outside the
     * source take bg (element 0 serving bands beyond its length); otherwise the nearest edge
     * pixel is used.
     */
    private static RenderedImage warp(RenderedImage src, Rectangle bounds, double[] m,
            boolean bilinear, double[] bg) {
        Raster s = src.getData();
        TiledImage dst = like(src, bounds);
        WritableRaster r = dst.getWritableTile(0, 0);
        for (int b = 0; b < s.getNumBands(); b++) {
            Band band = new Band(s, b);
            for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
                double cy = y + 0.5;
                for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
                    double cx = x + 0.5;
                    double px = m[0] * cx + m[1] * cy + m[2];
                    double py = m[3] * cx + m[4] * cy + m[5];
                    double v;
                    if (bg != null && !band.covers(px, py)) {
                        v = bg[b < bg.length ? b : 0];
                    } else {
                        v = band.sample(px, py, bilinear);
                    }
                    OpSupport.setSample(r, x, y, b, v);
                }
            }
        }
        return dst;
    }

    /** The part rect of src, which must lie inside it. */
    private static RenderedImage crop(RenderedImage src, Rectangle rect) {
        if (!OpSupport.bounds(src).contains(rect)) {
            throw new IllegalArgumentException("Crop rectangle " + rect
                    + " is not inside the source " + OpSupport.bounds(src));
        }
        TiledImage dst = like(src, rect);
        dst.getWritableTile(0, 0).setRect(src.getData(rect));
        return dst;
    }

    /** src grown by the pads, the new pixels filled by ext. */
    private static RenderedImage border(RenderedImage src, int left, int right, int top,
            int bottom, BorderExtender ext) {
        Rectangle s = OpSupport.bounds(src);
        TiledImage dst = like(src, new Rectangle(s.x - left, s.y - top,
                s.width + left + right, s.height + top + bottom));
        ext.extend(dst.getWritableTile(0, 0), PlanarImage.wrapRenderedImage(src));
        return dst;
    }

    /**
     * src repeated over the plane, shifted by (dx, dy), over bounds: dst(x, y) =
     * src(minX + (x - minX + dx) mod w, minY + (y - minY + dy) mod h).
     */
    private static RenderedImage periodic(RenderedImage src, Rectangle bounds, int dx, int dy) {
        Raster s = src.getData();
        int w = s.getWidth();
        int h = s.getHeight();
        TiledImage dst = like(src, bounds);
        WritableRaster r = dst.getWritableTile(0, 0);
        for (int b = 0; b < s.getNumBands(); b++) {
            double[] a = s.getSamples(s.getMinX(), s.getMinY(), w, h, b, (double[]) null);
            for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
                int row = Math.floorMod(y - s.getMinY() + dy, h) * w;
                for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
                    OpSupport.setSample(r, x, y, b,
                            a[row + Math.floorMod(x - s.getMinX() + dx, w)]);
                }
            }
        }
        return dst;
    }

    /**
     * Overlays the sources: each destination sample starts as the background and takes the
     * value of the first source, in order, whose sample in that band reaches its threshold
     * sourceThreshold[source][band] (a short array reuses its first element). The bounds are the
     * hinted layout's where set, else the union of the sources'; type and band count are the
     * hinted SampleModel's, else the first source's, and sources are converted to them.
     */
    private static RenderedImage mosaic(ParameterBlock pb, RenderingHints hints) {
        int n = pb.getNumSources();
        double[][] th = (double[][]) pb.getObjectParameter(3);
        double[] bg = (double[]) pb.getObjectParameter(4);
        Rectangle d = new Rectangle();
        for (int i = 0; i < n; i++) {
            Rectangle sb = OpSupport.bounds((RenderedImage) pb.getSource(i));
            d = i == 0 ? sb : d.union(sb);
        }
        d = OpSupport.hinted(hints, d);
        int type = DataBuffer.TYPE_FLOAT;
        int nb = 1;
        if (n > 0) {
            RenderedImage s0 = (RenderedImage) pb.getSource(0);
            type = s0.getSampleModel().getDataType();
            nb = s0.getSampleModel().getNumBands();
        }
        TiledImage dst = OpSupport.create(d, OpSupport.dataType(hints, type),
                OpSupport.numBands(hints, nb));
        WritableRaster r = dst.getWritableTile(0, 0);
        nb = r.getNumBands();
        for (int b = 0; b < nb; b++) {
            double v = bg[b < bg.length ? b : 0];
            if (v != 0.0) {
                for (int y = d.y; y < d.y + d.height; y++) {
                    for (int x = d.x; x < d.x + d.width; x++) {
                        OpSupport.setSample(r, x, y, b, v);
                    }
                }
            }
        }
        // The sources are drawn last to first, each over the ones after it, so the first
        // source that reaches its threshold is the one left in place.
        for (int i = n - 1; i >= 0; i--) {
            RenderedImage si = (RenderedImage) pb.getSource(i);
            Rectangle c = OpSupport.bounds(si).intersection(d);
            if (c.isEmpty()) {
                continue;
            }
            Raster s = si.getData(c);
            double[] row = th[i < th.length ? i : 0];
            for (int b = 0; b < nb; b++) {
                double t = row[b < row.length ? b : 0];
                double[] a = s.getSamples(c.x, c.y, c.width, c.height, b, (double[]) null);
                int k = 0;
                for (int y = c.y; y < c.y + c.height; y++) {
                    for (int x = c.x; x < c.x + c.width; x++, k++) {
                        if (a[k] >= t) {
                            OpSupport.setSample(r, x, y, b, a[k]);
                        }
                    }
                }
            }
        }
        return dst;
    }

    /**
     * Convolves src with k, unflipped: dst(x, y) = sum over (i, j) of
     * k[j * w + i] * src(x - xOrigin + i, y - yOrigin + j). The result keeps the source's
     * bounds, the kernel reading beyond the edges what ext supplies.
     */
    private static RenderedImage convolve(RenderedImage src, KernelJAI k, BorderExtender ext) {
        int kw = k.getWidth();
        int kh = k.getHeight();
        int xo = k.getXOrigin();
        int yo = k.getYOrigin();
        float[] kd = k.getKernelData();
        Rectangle d = OpSupport.bounds(src);
        WritableRaster in = like(src, new Rectangle(d.x - xo, d.y - yo,
                d.width + kw - 1, d.height + kh - 1)).getWritableTile(0, 0);
        ext.extend(in, PlanarImage.wrapRenderedImage(src));
        TiledImage dst = like(src, d);
        WritableRaster r = dst.getWritableTile(0, 0);
        int iw = in.getWidth();
        for (int b = 0; b < in.getNumBands(); b++) {
            double[] a = in.getSamples(in.getMinX(), in.getMinY(), iw, in.getHeight(), b,
                    (double[]) null);
            for (int y = d.y; y < d.y + d.height; y++) {
                for (int x = d.x; x < d.x + d.width; x++) {
                    int base = (y - yo - in.getMinY()) * iw + x - xo - in.getMinX();
                    double sum = 0.0;
                    for (int j = 0; j < kh; j++) {
                        for (int i = 0; i < kw; i++) {
                            sum += kd[j * kw + i] * a[base + j * iw + i];
                        }
                    }
                    OpSupport.setSample(r, x, y, b, sum);
                }
            }
        }
        return dst;
    }

    /** One band of a source, read once, with nearest and bilinear sampling. */
    private static final class Band {
        private final int minX, minY, w, h;
        private final double[] a;

        Band(Raster s, int b) {
            minX = s.getMinX();
            minY = s.getMinY();
            w = s.getWidth();
            h = s.getHeight();
            a = s.getSamples(minX, minY, w, h, b, (double[]) null);
        }

        /** Whether the point (x, y) lies inside the source. */
        boolean covers(double x, double y) {
            return x >= minX && x < minX + w && y >= minY && y < minY + h;
        }

        /** The pixel (x, y), clamped to the nearest edge pixel. */
        double at(int x, int y) {
            x = Math.max(minX, Math.min(minX + w - 1, x));
            y = Math.max(minY, Math.min(minY + h - 1, y));
            return a[(y - minY) * w + x - minX];
        }

        /**
         * The value at the point (x, y): the pixel holding it, or bilinear between the four
         * pixel centres around it. At the edges the missing neighbours are the edge pixels
         * themselves (clamped), so edge pixels are computed rather than left at 0.
         */
        double sample(double x, double y, boolean bilinear) {
            if (!bilinear) {
                return at((int) Math.floor(x), (int) Math.floor(y));
            }
            double u = x - 0.5;
            double v = y - 0.5;
            int i = (int) Math.floor(u);
            int j = (int) Math.floor(v);
            double fx = u - i;
            double fy = v - j;
            return (1 - fy) * ((1 - fx) * at(i, j) + fx * at(i + 1, j))
                    + fy * ((1 - fx) * at(i, j + 1) + fx * at(i + 1, j + 1));
        }
    }
}
