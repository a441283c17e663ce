/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "SubtractConst" operation (see StandardDescriptor).
 */
public class SubtractConstDescriptor extends StandardDescriptor {

    public SubtractConstDescriptor() {
        super("SubtractConst");
    }
}
