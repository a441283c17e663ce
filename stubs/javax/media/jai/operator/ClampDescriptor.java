/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Clamp" operation (see StandardDescriptor).
 */
public class ClampDescriptor extends StandardDescriptor {

    public ClampDescriptor() {
        super("Clamp");
    }
}
