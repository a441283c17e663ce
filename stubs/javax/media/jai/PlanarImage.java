/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * A RenderedImage held in one tile: tile (0,0) covers the whole image, and its raster
 * is in image coordinates.
 */
public abstract class PlanarImage implements RenderedImage {

    protected int minX;
    protected int minY;
    protected int width;
    protected int height;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;

    /** The raster of all samples; its bounds are the image's bounds. */
    abstract Raster raster();

    /** The image itself if it is a PlanarImage, else a PlanarImage over it. */
    public static PlanarImage wrapRenderedImage(RenderedImage im) {
        if (im instanceof PlanarImage) {
            return (PlanarImage) im;
        }
        return new Wrapper(im);
    }

    /** Takes the bounds, SampleModel and ColorModel of im. */
    void setBoundsAndModels(RenderedImage im) {
        minX = im.getMinX();
        minY = im.getMinY();
        width = im.getWidth();
        height = im.getHeight();
        sampleModel = im.getSampleModel();
        colorModel = im.getColorModel();
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rectangle getBounds() {
        return new Rectangle(minX, minY, width, height);
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public int getNumBands() {
        return sampleModel.getNumBands();
    }

    public Vector getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public int getNumXTiles() {
        return 1;
    }

    public int getNumYTiles() {
        return 1;
    }

    public int getMinTileX() {
        return 0;
    }

    public int getMinTileY() {
        return 0;
    }

    public int getTileWidth() {
        return width;
    }

    public int getTileHeight() {
        return height;
    }

    public int getTileGridXOffset() {
        return minX;
    }

    public int getTileGridYOffset() {
        return minY;
    }

    /** The one tile, (0,0); not a copy. */
    public Raster getTile(int tileX, int tileY) {
        return raster();
    }

    /** A copy of the whole image. */
    public Raster getData() {
        return getData(getBounds());
    }

    /** A copy of the rectangle; parts outside the image are left zero. */
    public Raster getData(Rectangle rect) {
        Raster r = raster();
        WritableRaster copy = r.createCompatibleWritableRaster(rect.x, rect.y, rect.width, rect.height);
        copy.setRect(r);
        return copy;
    }

    public WritableRaster copyData(WritableRaster outRaster) {
        Raster r = raster();
        if (outRaster == null) {
            outRaster = r.createCompatibleWritableRaster(minX, minY, width, height);
        }
        outRaster.setRect(r);
        return outRaster;
    }

    /** A PlanarImage over any other RenderedImage. */
    private static final class Wrapper extends PlanarImage {
        private final RenderedImage image;
        private Raster data;

        Wrapper(RenderedImage image) {
            this.image = image;
            setBoundsAndModels(image);
        }

        /** A copy of the image, made once. */
        Raster raster() {
            if (data == null) {
                data = image.getData();
            }
            return data;
        }
    }
}
