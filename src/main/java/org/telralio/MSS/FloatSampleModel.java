/*
 * Describes float pixels stored interleaved, with all bands of a pixel side by side. It can wrap
 * that model in an image-layout hint, so a JAI operation produces float output at a given position
 * and size.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;

/**
 * Pixel-interleaved sample model for float data.  Can also create RenderingHints with
 * an IMAGE_LAYOUT using this sample model.
 */
public class FloatSampleModel extends PixelInterleavedSampleModel {
    public FloatSampleModel(int width, int height, int numBands) {
        // The pixel stride is the band count and the row stride is width times that, so with 3
        // bands, band b of pixel (x, y) sits at 3*width*y + 3*x + b.
        super(DataBuffer.TYPE_FLOAT, width, height, numBands, numBands * width, genBandOffsets(numBands));
    }

    private static int[] genBandOffsets(int numBands) {
        int[] bandOffsets = new int[numBands];
        for (int k = 0; k < numBands; k++) {
            bandOffsets[k] = k;
        }
        return bandOffsets;
    }

    public static RenderingHints getRenderingHints(int x, int y, int width, int height, int numBands) {
        FloatSampleModel model = new FloatSampleModel(width, height, numBands);
        ImageLayout iLayout = new ImageLayout(x, y, width, height);
        iLayout.setSampleModel(model);
        return new RenderingHints(JAI.KEY_IMAGE_LAYOUT, iLayout);
    }
}
