/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;

/**
 * Fills the border with constants, one per band; with fewer constants than bands,
 * the first serves every band.
 */
public class BorderExtenderConstant extends BorderExtender {

    private final double[] constants;

    public BorderExtenderConstant(double[] constants) {
        this.constants = constants;
    }

    double outside(Raster src, Rectangle bounds, int x, int y, int b) {
        return constants[b < constants.length ? b : 0];
    }
}
