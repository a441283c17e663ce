/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * The result of JAI.create: a PlanarImage over the already computed image.
 */
public class RenderedOp extends PlanarImage {

    private final PlanarImage image;

    RenderedOp(RenderedImage computed) {
        image = wrapRenderedImage(computed);
        minX = image.getMinX();
        minY = image.getMinY();
        width = image.getWidth();
        height = image.getHeight();
        sampleModel = image.getSampleModel();
        colorModel = image.getColorModel();
    }

    Raster raster() {
        return image.raster();
    }

    /** The computed image (it is computed already). */
    public PlanarImage createInstance() {
        return image;
    }
}
