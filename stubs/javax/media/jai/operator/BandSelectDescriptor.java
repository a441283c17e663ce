/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "BandSelect" operation (see StandardDescriptor).
 */
public class BandSelectDescriptor extends StandardDescriptor {

    public BandSelectDescriptor() {
        super("BandSelect");
    }
}
