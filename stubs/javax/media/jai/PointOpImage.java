/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An image computed pixel by pixel from one source. The subclass's computeRect is called
 * once, over the whole image, when the pixels are first read.
 */
public abstract class PointOpImage extends PlanarImage {

    private final PlanarImage source;
    private WritableRaster dest;

    /** Bounds, sample and color model come from layout, else from source; configuration and cobbleSources are not used. */
    public PointOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources) {
        this.source = wrapRenderedImage(source);
        minX = layout.getMinX(source);
        minY = layout.getMinY(source);
        width = layout.getWidth(source);
        height = layout.getHeight(source);
        sampleModel = layout.getSampleModel(source).createCompatibleSampleModel(width, height);
        colorModel = layout.getColorModel(source);
    }

    /** Nothing to do here: the destination is always a raster of its own. */
    protected void permitInPlaceOperation() {
    }

    /** The part of the source that destRect needs: destRect within the source bounds. */
    public Rectangle mapSourceRect(Rectangle destRect, int sourceIndex) {
        return destRect.intersection(source.getBounds());
    }

    /** Computes dest over destRect (image coordinates) from sources. */
    protected abstract void computeRect(PlanarImage[] sources, WritableRaster dest, Rectangle destRect);

    Raster raster() {
        if (dest == null) {
            dest = Raster.createWritableRaster(sampleModel, new Point(minX, minY));
            computeRect(new PlanarImage[] {source}, dest, getBounds());
        }
        return dest;
    }
}
