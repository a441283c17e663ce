/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.iterator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The iterator of RectIterFactory, over a raster (writable when dest is not null).
 */
class RasterIter implements WritableRectIter {

    private final Raster src;
    private final WritableRaster dest;
    private final int x0;
    private final int y0;
    private final int x1;
    private final int y1;
    private int x;
    private int y;

    RasterIter(Raster src, WritableRaster dest, Rectangle bounds) {
        this.src = src;
        this.dest = dest;
        x0 = bounds.x;
        y0 = bounds.y;
        x1 = bounds.x + bounds.width;
        y1 = bounds.y + bounds.height;
        x = x0;
        y = y0;
    }

    public void startLines() {
        y = y0;
    }

    public void nextLine() {
        y++;
    }

    public boolean nextLineDone() {
        y++;
        return y >= y1;
    }

    public void startPixels() {
        x = x0;
    }

    public void nextPixel() {
        x++;
    }

    public boolean nextPixelDone() {
        x++;
        return x >= x1;
    }

    public float[] getPixel(float[] array) {
        return src.getPixel(x, y, array);
    }

    public void setPixel(float[] array) {
        dest.setPixel(x, y, array);
    }
}
