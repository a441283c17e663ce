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
        setBoundsAndModels(image);
    }

    Raster raster() {
        return image.raster();
    }

    /** The computed image (it is computed already). */
    public PlanarImage createInstance() {
        return image;
    }
}
