/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * Interpolates linearly between the four nearest pixels.
 */
public class InterpolationBilinear extends Interpolation {

    public InterpolationBilinear() {
    }
}
