/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Multiply" operation (see StandardDescriptor).
 */
public class MultiplyDescriptor extends StandardDescriptor {

    public MultiplyDescriptor() {
        super("Multiply");
    }
}
