/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * A writable image of one tile covering the whole image, in image coordinates.
 */
public class TiledImage extends PlanarImage {

    private final WritableRaster tile;

    /**
     * The tile grid offsets are not used; the raster has the layout of tileSampleModel
     * at the image's size, whatever that model's own size. colorModel may be null.
     */
    public TiledImage(int minX, int minY, int width, int height,
                      int tileGridXOffset, int tileGridYOffset,
                      SampleModel tileSampleModel, ColorModel colorModel) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        tile = Raster.createWritableRaster(tileSampleModel.createCompatibleSampleModel(width, height),
                                           new Point(minX, minY));
        this.sampleModel = tile.getSampleModel();
        this.colorModel = colorModel;
    }

    Raster raster() {
        return tile;
    }

    /** The one tile, (0,0), in image coordinates. */
    public WritableRaster getWritableTile(int tileX, int tileY) {
        return tile;
    }

    public void releaseWritableTile(int tileX, int tileY) {
    }
}
