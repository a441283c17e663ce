/*
 * Registers a JAI point operation named "ModifyFunction" that runs a PointModifyFunction over
 * every pixel of one rendered source. init registers a single descriptor instance with the default
 * JAI operation registry, both as the descriptor and as its own rendered image factory, so
 * JAI.create with that name reaches create. create reads the source and the two parameters and
 * builds a PointModifyFunctionOp. Its computeRect walks the source and destination tiles in step,
 * hands each pixel's band values to the function and writes the result back. When SkipBlack is
 * set, pixels whose bands are all zero are copied unchanged.
 */
package org.telralio.MSS;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Arrays;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.PlanarImage;
import javax.media.jai.PointOpImage;
import javax.media.jai.iterator.RectIter;
import javax.media.jai.iterator.RectIterFactory;
import javax.media.jai.iterator.WritableRectIter;
import javax.media.jai.registry.RIFRegistry;

public class PointModifyFunctionOpDesc extends OperationDescriptorImpl
implements RenderedImageFactory
{
    /**
     * Serves both as the global and local name in the descriptor resources and as the product name
     * under which the factory is registered.
     */
    public static String OPERATION_NAME = "ModifyFunction";

    /**
     * Set before registration, so repeated calls to init register nothing further.
     */
    private static boolean isInitialized = false;

    /**
     * Must run before the operation is requested through JAI; any call after the first returns at
     * once.
     */
    public static void init()
    {
        if (isInitialized)
            return;

        isInitialized = true;

        // The registry belongs to the default JAI instance, so the registration is visible to
        // every JAI.create call that uses that instance.
        OperationRegistry or = JAI.getDefaultInstance()
            .getOperationRegistry();

        // create and register the descriptor
        PointModifyFunctionOpDesc ds = new PointModifyFunctionOpDesc();
        or.registerDescriptor(ds);

        // register the descriptor itself as the rendered image factory
        RIFRegistry.register(or, ds.getName(),
                             OPERATION_NAME, ds);
    }

    /**
     * Declares the descriptor resources, support for the rendered mode only, and exactly one
     * source of type RenderedImage.
     */
    public PointModifyFunctionOpDesc()
    {
        // Parameter 0 is the PointModifyFunction and has no default, so it must be supplied.
        // Parameter 1, "SkipBlack", is a Boolean that defaults to FALSE.
        super(new String [][] {
                              {"GlobalName", OPERATION_NAME},
                              {"LocalName", OPERATION_NAME},
                              {"Vendor", "Example Vendor Inc."},
                              {"Description",
                               "Modify intensities, one pixel at a time"
                              },
                              {"DocURL", ""},
                              {"Version", "0.9"},
                              {"arg0Desc", "Point Modify Function"},
                              {"arg1Desc", "skip black?"}
                              },
              new String [] {"Rendered"},
              null,
              new Class [][] {
                             {RenderedImage.class}},
                             new ParameterListDescriptorImpl(new Object(),
                                                             new String [] {
                                                             "ModifyFunction",
                                                             "SkipBlack"
                                                             },
                                                             new Class [] {
                                                             PointModifyFunction.class,
                                                             Boolean.class
                                                             },
                                                             new Object [] {
                                                             ParameterListDescriptor.NO_PARAMETER_DEFAULT,
                                                             Boolean.FALSE
                                                             },
                                                             null
                                                             ));
    }

    public int getNumSources() {
        return 1;
    }

    /**
     * JAI calls this when the operation is rendered. The source and parameter 0 are cast directly,
     * and parameter 1 is unboxed, so a null SkipBlack value would raise a NullPointerException
     * here.
     */
    public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
        RenderedImage image = (RenderedImage)pb.getSource(0);
        PointModifyFunction pmf =
            (PointModifyFunction) pb.getObjectParameter(0);
        boolean skipBlack =
            ((Boolean) pb.getObjectParameter(1)).booleanValue();

        PointModifyFunctionOp op =
            new PointModifyFunctionOp(this, image, pmf);

        // The op starts with skipBlack false, so the setter only needs calling for true.
        if (skipBlack)
            op.setSkipBlack(skipBlack);

        return op;
    }

    /**
     * Applies the function per pixel; as a point op, each destination pixel depends only on the
     * source pixel at the same position.
     */
    public static class PointModifyFunctionOp extends PointOpImage
    {
        private PointModifyFunction function;
        private boolean skipBlack;
        private final PointModifyFunctionOpDesc owner;

        public PointModifyFunctionOp(PointModifyFunctionOpDesc owner,
                                     RenderedImage image,
                                     PointModifyFunction function)
        {
            // Copies the source layout so the destination has the same bounds and bands;
            // cobbleSources is false, so JAI calls the computeRect overload that receives whole
            // source images.
            super(image, new ImageLayout(image), null, false);
            this.owner = owner;
            this.skipBlack = false;

            this.function = function;

            // Allows JAI to write results into the source raster when their layouts match, which
            // works because each pixel is read before it is written.
            permitInPlaceOperation();
        }

        public void setSkipBlack(boolean skipBlack)
        {
            this.skipBlack = skipBlack;
        }

        /**
         * Fills one destination rectangle by iterating the source and destination over the same
         * area, line by line and pixel by pixel.
         */
        public void computeRect(PlanarImage[] sources,
                                WritableRaster dest,
                                Rectangle rectangle)
        {
            int bands = sources[0].getNumBands();
            // One buffer is reused for every pixel; getPixel refills it, and modifyValues changes
            // it in place before it is written.
            float[] pixel = new float [bands];
            float[] black = null;

            // For a point op, mapSourceRect returns the same rectangle, so both iterators cover
            // identical pixels.
            RectIter iter = RectIterFactory.create
                (sources[0], mapSourceRect(rectangle, 0));

            WritableRectIter writIter = RectIterFactory.createWritable
                (dest, rectangle);

            if (skipBlack)
            {
                // Reference pixel for the skip test, sized to the band count; with 3 bands it is
                // {0,0,0}.
                black = new float [bands];
                Arrays.fill(black, 0f);
            }


            writIter.startLines();
            iter.startLines();
            // The destination iterator decides when a line or the tile ends, and the source
            // iterator is advanced in lockstep so the two stay aligned.
            do {
                writIter.startPixels();
                iter.startPixels();

                do {

                    pixel = iter.getPixel(pixel);

                    // Arrays.equals on floats compares bit patterns, so {0,0,0} is skipped but
                    // {0,0,1} is modified, and a band holding -0.0f does not count as black.
                    if (!skipBlack ||
                        !Arrays.equals(pixel, black))
                        function.modifyValues(pixel);

                    // Written whether or not the function ran, so skipped black pixels are copied
                    // unchanged.
                    writIter.setPixel(pixel);
                    iter.nextPixel();
                }
                while (!writIter.nextPixelDone());

                iter.nextLine();
            }
            while (!writIter.nextLineDone());
        }
    }
}
