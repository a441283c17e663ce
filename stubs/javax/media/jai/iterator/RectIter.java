/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.iterator;

/**
 * Reads the pixels of a rectangle, line by line and pixel by pixel. Moving past the
 * end does not throw; reading there does.
 */
public interface RectIter {

    /** Goes to the first line. */
    void startLines();

    void nextLine();

    /** Goes to the next line; true once past the last one. */
    boolean nextLineDone();

    /** Goes to the first pixel of the current line. */
    void startPixels();

    void nextPixel();

    /** Goes to the next pixel; true once past the end of the line. */
    boolean nextPixelDone();

    /** Fills (or makes, if null) an array with the bands of the current pixel. */
    float[] getPixel(float[] array);
}
