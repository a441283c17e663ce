/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * Takes the value of the nearest pixel.
 */
public class InterpolationNearest extends Interpolation {

    public InterpolationNearest() {
    }
}
