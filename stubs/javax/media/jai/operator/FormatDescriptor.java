/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Format" operation (see StandardDescriptor).
 */
public class FormatDescriptor extends StandardDescriptor {

    public FormatDescriptor() {
        super("Format");
    }
}
