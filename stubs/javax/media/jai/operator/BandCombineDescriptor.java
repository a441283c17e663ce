/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "BandCombine" operation (see StandardDescriptor).
 */
public class BandCombineDescriptor extends StandardDescriptor {

    public BandCombineDescriptor() {
        super("BandCombine");
    }
}
