/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Rotate" operation (see StandardDescriptor).
 */
public class RotateDescriptor extends StandardDescriptor {

    public RotateDescriptor() {
        super("Rotate");
    }
}
