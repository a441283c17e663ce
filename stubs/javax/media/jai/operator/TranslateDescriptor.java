/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Translate" operation (see StandardDescriptor).
 */
public class TranslateDescriptor extends StandardDescriptor {

    public TranslateDescriptor() {
        super("Translate");
    }
}
