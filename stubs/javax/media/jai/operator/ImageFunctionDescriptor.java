/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai.operator;

/**
 * Describes the "ImageFunction" operation (see StandardDescriptor).
 */
public class ImageFunctionDescriptor extends StandardDescriptor {

    public ImageFunctionDescriptor() {
        super("ImageFunction");
    }
}
