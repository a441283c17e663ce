/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * A function of (x, y) giving one or more (possibly complex) values, as used by the
 * "ImageFunction" operation.
 */
public interface ImageFunction {

    boolean isComplex();

    int getNumElements();

    /** Fills real (and imag) with countX x countY values of the element, x fastest. */
    void getElements(float startX, float startY, float deltaX, float deltaY,
                     int countX, int countY, int element, float[] real, float[] imag);

    void getElements(double startX, double startY, double deltaX, double deltaY,
                     int countX, int countY, int element, double[] real, double[] imag);
}
