/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * A convolution kernel: width x height values, row by row, with its key element
 * at (width/2, height/2).
 */
public class KernelJAI {

    private final int width;
    private final int height;
    private final float[] data;

    public KernelJAI(int width, int height, float[] data) {
        this.width = width;
        this.height = height;
        this.data = data.clone();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getXOrigin() {
        return width / 2;
    }

    public int getYOrigin() {
        return height / 2;
    }

    /** A copy of the values, row by row. */
    public float[] getKernelData() {
        return data.clone();
    }
}
