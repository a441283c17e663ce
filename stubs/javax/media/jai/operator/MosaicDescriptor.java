/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * The mosaic type constant of the "Mosaic" operation (StandardDescriptor describes it).
 */
public class MosaicDescriptor {

    public static final MosaicType MOSAIC_TYPE_OVERLAY = MosaicType.OVERLAY;
}
