/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * The kind of mosaic: only overlay is offered.
 */
public final class MosaicType {

    /** Kept here, not in MosaicDescriptor, so that StandardDescriptor can use it while it is initialised. */
    static final MosaicType OVERLAY = new MosaicType();

    private MosaicType() {
    }
}
