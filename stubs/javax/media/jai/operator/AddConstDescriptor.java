/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "AddConst" operation (see StandardDescriptor).
 */
public class AddConstDescriptor extends StandardDescriptor {

    public AddConstDescriptor() {
        super("AddConst");
    }
}
