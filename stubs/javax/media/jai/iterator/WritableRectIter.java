/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.iterator;

/**
 * A RectIter that can also write the current pixel.
 */
public interface WritableRectIter extends RectIter {

    /** Writes every band of the current pixel. */
    void setPixel(float[] array);
}
