/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "pattern" operation (see StandardDescriptor).
 */
public class PatternDescriptor extends StandardDescriptor {

    public PatternDescriptor() {
        super("pattern");
    }
}
