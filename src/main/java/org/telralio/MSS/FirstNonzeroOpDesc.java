/*
 * Registers and implements a JAI rendered operation that composites its sources with Mosaic in
 * overlay mode, so each output pixel comes from the first source whose value passes a near-zero
 * threshold. Nothing calls init automatically here, so callers must run it before using the
 * operation name.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.operator.MosaicDescriptor;
import javax.media.jai.registry.RIFRegistry;

/**
 * a <b>RenderedImageFactory</b> for compositing (via Mosaic JAI operator)
 */
public class FirstNonzeroOpDesc extends OperationDescriptorImpl implements RenderedImageFactory {
    public static final String OPERATION_NAME = "FirstNonzero";

    /**
     * init sets this on its first call, so later calls return at once.
     */
    public static boolean isInitialized = false;

    public static void init() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
        OperationDescriptor op = new FirstNonzeroOpDesc();

        registry.registerDescriptor(op);

        RIFRegistry.register(registry, op.getName(), OPERATION_NAME, (RenderedImageFactory) op);
    }

    /**
     * Declares one rendered source class and no parameters.
     */
    public FirstNonzeroOpDesc() {
        super(
                // resources:
                new String[][] {
                        {"GlobalName", OPERATION_NAME},
                        {"LocalName",  OPERATION_NAME},
                        {"Vendor",     "Example Instruments Company"},
                        {"Description", "Compositing function taking first nonzero pixel value"},
                        {"DocURL",     ""},
                        {"Version",    "0.9"},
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
                        },
                        // parameter classes:
                        new Class[] {
                           },
                        // default parameter values:
                        null,
                        // valid parameter values:
                        null
                )
        );
    }

    /**
     * The incoming parameters are ignored and only its sources are passed on; their order sets
     * which image wins where several are nonzero.
     */
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints) {
        // mosaic up the results: first create parameter block
        ParameterBlock pb = new ParameterBlock();
        // Mosaic reads plain ParameterBlock arguments by position, so the order of these adds
        // matters.
        pb.add(MosaicDescriptor.MOSAIC_TYPE_OVERLAY);
        pb.add(null); // image layout
        pb.add(null); // ROI array
        // Samples of zero fall below 1e-50 and do not count, so a zero pixel lets the next source
        // show through.
        pb.add(new double[][] { {1e-50} }); // source threshold

        // add sources:
        pb.setSources(paramBlock.getSources());

        return hints == null ? JAI.create("mosaic", pb) : JAI.create("mosaic", pb, hints);
    }

}
