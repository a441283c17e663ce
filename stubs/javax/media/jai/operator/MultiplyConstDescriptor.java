/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "MultiplyConst" operation (see StandardDescriptor).
 */
public class MultiplyConstDescriptor extends StandardDescriptor {

    public MultiplyConstDescriptor() {
        super("MultiplyConst");
    }
}
