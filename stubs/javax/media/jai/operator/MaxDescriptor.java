/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Max" operation (see StandardDescriptor).
 */
public class MaxDescriptor extends StandardDescriptor {

    public MaxDescriptor() {
        super("Max");
    }
}
