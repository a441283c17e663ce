/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Overlay" operation (see StandardDescriptor).
 */
public class OverlayDescriptor extends StandardDescriptor {

    public OverlayDescriptor() {
        super("Overlay");
    }
}
