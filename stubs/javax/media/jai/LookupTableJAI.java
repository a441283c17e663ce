/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

/**
 * A one-band float lookup table: entry i is the value for input i.
 */
public class LookupTableJAI {

    private final float[][] data;

    public LookupTableJAI(float[] data) {
        this.data = new float[][] {data};
    }

    /** The table, bands x entries. */
    public float[][] getFloatData() {
        return data;
    }
}
