/*
 * Registers and implements a JAI rendered operation that blurs one source by convolving it with a
 * square Gaussian kernel. init must run before the name is used with JAI.create. create reads the
 * kernel size as parameter 0 and the standard deviation as parameter 1, builds a kernel summing to
 * 1, and convolves with the edge pixels copied outward.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.BorderExtender;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.registry.RIFRegistry;

/**
 * a <b>RenderedImageFactory</b> for GBlur operations
 */
public class GBlurOpDesc extends OperationDescriptorImpl implements RenderedImageFactory {
    public static final String OPERATION_NAME = "GBlur";

    public static boolean isInitialized = false;

    public static void init() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
        OperationDescriptor op = new GBlurOpDesc();

        registry.registerDescriptor(op);

        RIFRegistry.register(registry, op.getName(), OPERATION_NAME, (RenderedImageFactory) op);
    }

    public GBlurOpDesc() {
        super(
                // resources:
                new String[][] {
                        {"GlobalName", OPERATION_NAME},
                        {"LocalName",  OPERATION_NAME},
                        {"Vendor",     "Example Instruments Company"},
                        {"Description", "Gaussian blur"},
                        {"DocURL",     ""},
                        {"Version",    "0.9"},
                        {"arg0Desc", "Size of blur (kernel dimension)"},
                        {"arg1Desc", "Standard deviation of blur"},
                },
                // modes of operation:
                new String[] {"Rendered"},
                // source names:
                null,
                // source classes:
                new Class[][] { { RenderedImage.class } },
                // parameter list descriptor:
                new ParameterListDescriptorImpl(
                        // descriptor:
                        new Object(),
                        // parameter names:
                        new String[] {
                                "Size",
                                "StdDev",
                        },
                        // parameter classes:
                        new Class[] {
                                Integer.class,
                                Float.class,
                           },
                        // default parameter values:
                        null,
                        // valid parameter values:
                        null
                 )
               );
    }

    /**
     * This returns what the superclass check returns, so size and deviation are not range-checked
     * here.
     */
    protected boolean validateSources(String modeName, ParameterBlock args, StringBuffer msg) {
        if (super.validateSources(modeName, args, msg)) {
            return true;
        }

        return false;
    }

    protected boolean validateParameters(String modeName, ParameterBlock args, StringBuffer msg) {
        if (super.validateParameters(modeName, args, msg)) {
            return true;
        }
        return false;
    }

    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints) {
        // the image source
        RenderedImage src = (RenderedImage) paramBlock.getSource(0);

        // get parameters
        int size = paramBlock.getIntParameter(0);
        float stdDev = paramBlock.getFloatParameter(1);

        // hints for border extension
        BorderExtender extender = BorderExtender.createInstance(BorderExtender.BORDER_COPY);
        // BORDER_COPY repeats the nearest edge pixel, so border outputs use full neighbourhoods
        // and the result keeps the source bounds.
        RenderingHints borderExtRInts = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
                extender);

        // create convolution parameter block
        KernelJAI kernel = genKernel(size, stdDev);
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(src);
        pb.add(kernel);

        // return result of operation
        return JAI.create("convolve", pb, borderExtRInts);
    }

    private static KernelJAI genKernel(int size, float stdDev) {
        // tSD is 2σ²; with σ = 1 a cell one step from the centre gets exp(-1/2) ≈ 0.607 before
        // normalization.
        double tSD = 2 * stdDev * stdDev;
        float[] data = new float[size * size];
        // size2 is the centre index: size 5 gives 2; size 4 gives 1, and mirroring then gives rows
        // 1 and 2 the same peak values.
        int sM1 = size - 1, size2 = (size - 1)/2;
        // s sums every cell, mirrored copies included, so the division below makes the kernel
        // total 1 and keeps brightness unchanged.
        float s = 0;
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                // by reflection symmetry, need only compute upper diagonal section of the top-left quadrant:
                if (row <= size2 && col <= size2) {
                    // Below the diagonal the value is copied from the transposed cell (col, row),
                    // which row-major order has already filled because col < row.
                    if (col >= row) {
                        int drow = size2 - row, dcol = size2 - col;
                        float v = (float) Math.exp(-(drow * drow + dcol * dcol) / tSD);
                        data[size * row + col] = v;
                        s += v;
                    } else {
                        float v = data[size * col + row];
                        data[size * row + col] = v;
                        s += v;
                    }
                } else {
                    // Other quadrants mirror across the centre: with size 5, row 4 maps to 0 and
                    // col 3 to 1, and these cells are always filled earlier.
                    int newCol = col, newRow = row;
                    if (newRow > size2) {
                        newRow = sM1 - newRow;
                    }
                    if (newCol > size2) {
                        newCol = sM1 - newCol;
                    }
                    float v = data[size * newRow + newCol];
                    data[size * row + col] = v;
                    s += v;
                }
            }
        }

        // normalize so total is really 1
        for (int k = 0; k < data.length; k++) {
            data[k] /= s;
        }

        // KernelJAI puts the key element at size/2 on each axis.
        return new KernelJAI(size, size, data);
    }

}
