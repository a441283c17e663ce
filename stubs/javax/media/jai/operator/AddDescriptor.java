/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Add" operation (see StandardDescriptor).
 */
public class AddDescriptor extends StandardDescriptor {

    public AddDescriptor() {
        super("Add");
    }
}
