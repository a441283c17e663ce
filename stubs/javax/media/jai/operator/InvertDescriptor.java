/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Invert" operation (see StandardDescriptor).
 */
public class InvertDescriptor extends StandardDescriptor {

    public InvertDescriptor() {
        super("Invert");
    }
}
