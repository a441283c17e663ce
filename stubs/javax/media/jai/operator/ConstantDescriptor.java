/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Constant" operation (see StandardDescriptor).
 */
public class ConstantDescriptor extends StandardDescriptor {

    public ConstantDescriptor() {
        super("Constant");
    }
}
