/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.iterator;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Makes iterators over a rectangle, given in image coordinates.
 */
public class RectIterFactory {

    private RectIterFactory() {
    }

    /** Iterates over a copy of the image's pixels in bounds. */
    public static RectIter create(RenderedImage im, Rectangle bounds) {
        return new RasterIter(im.getData(bounds), null, bounds);
    }

    /** Reads and writes the pixels of ras in bounds. */
    public static WritableRectIter createWritable(WritableRaster ras, Rectangle bounds) {
        return new RasterIter(ras, ras, bounds);
    }
}
