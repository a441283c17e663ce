/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Mosaic" operation (see StandardDescriptor).
 */
public class MosaicDescriptor extends StandardDescriptor {

    public static final MosaicType MOSAIC_TYPE_OVERLAY = MosaicType.OVERLAY;

    public MosaicDescriptor() {
        super("Mosaic");
    }
}
