/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Rescale" operation (see StandardDescriptor).
 */
public class RescaleDescriptor extends StandardDescriptor {

    public RescaleDescriptor() {
        super("Rescale");
    }
}
