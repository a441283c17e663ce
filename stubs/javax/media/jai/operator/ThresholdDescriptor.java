/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Threshold" operation (see StandardDescriptor).
 */
public class ThresholdDescriptor extends StandardDescriptor {

    public ThresholdDescriptor() {
        super("Threshold");
    }
}
