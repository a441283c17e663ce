/* A small stand-in for Java Advanced Imaging (JAI), written for MSS: only what this program calls. */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * The wished bounds, SampleModel and ColorModel of an image; a mask tells which are set.
 * A getter returns the set value, else the fallback image's, else 0 or null.
 */
public class ImageLayout {

    public static final int MIN_X_MASK = 0x1;
    public static final int MIN_Y_MASK = 0x2;
    public static final int WIDTH_MASK = 0x4;
    public static final int HEIGHT_MASK = 0x8;
    public static final int SAMPLE_MODEL_MASK = 0x100;
    public static final int COLOR_MODEL_MASK = 0x200;

    private int validMask;
    private int minX;
    private int minY;
    private int width;
    private int height;
    private SampleModel sampleModel;
    private ColorModel colorModel;

    public ImageLayout() {
    }

    public ImageLayout(int minX, int minY, int width, int height) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        validMask = MIN_X_MASK | MIN_Y_MASK | WIDTH_MASK | HEIGHT_MASK;
    }

    /** The bounds, SampleModel and ColorModel of im. */
    public ImageLayout(RenderedImage im) {
        this(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight());
        setSampleModel(im.getSampleModel());
        if (im.getColorModel() != null) {
            colorModel = im.getColorModel();
            validMask |= COLOR_MODEL_MASK;
        }
    }

    public boolean isValid(int mask) {
        return (validMask & mask) == mask;
    }

    public ImageLayout setSampleModel(SampleModel sampleModel) {
        this.sampleModel = sampleModel;
        validMask |= SAMPLE_MODEL_MASK;
        return this;
    }

    public int getMinX(RenderedImage fallback) {
        return isValid(MIN_X_MASK) ? minX : fallback == null ? 0 : fallback.getMinX();
    }

    public int getMinY(RenderedImage fallback) {
        return isValid(MIN_Y_MASK) ? minY : fallback == null ? 0 : fallback.getMinY();
    }

    public int getWidth(RenderedImage fallback) {
        return isValid(WIDTH_MASK) ? width : fallback == null ? 0 : fallback.getWidth();
    }

    public int getHeight(RenderedImage fallback) {
        return isValid(HEIGHT_MASK) ? height : fallback == null ? 0 : fallback.getHeight();
    }

    public SampleModel getSampleModel(RenderedImage fallback) {
        return isValid(SAMPLE_MODEL_MASK) ? sampleModel : fallback == null ? null : fallback.getSampleModel();
    }

    public ColorModel getColorModel(RenderedImage fallback) {
        return isValid(COLOR_MODEL_MASK) ? colorModel : fallback == null ? null : fallback.getColorModel();
    }
}
