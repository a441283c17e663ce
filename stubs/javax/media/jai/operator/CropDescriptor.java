/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "Crop" operation (see StandardDescriptor).
 */
public class CropDescriptor extends StandardDescriptor {

    public CropDescriptor() {
        super("Crop");
    }
}
