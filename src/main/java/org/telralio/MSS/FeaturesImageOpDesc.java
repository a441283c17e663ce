/*
 * Registers and implements a JAI rendered operation with no sources that builds the whole image of
 * features. Each zone is rendered by the ZoneFeaturesImage operation and moved to its zone
 * location. All the zones, plus a zero-valued base of the full image size, are then combined by
 * Mosaic. The static block registers the descriptor with the default JAI registry the first time
 * the class loads. create reads its four parameters by position, in the order the constructor
 * declares them.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Arrays;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

/**
 * Class for operation to generate complete image of features
 * Parameters are:
 * <ul>
 * <li>numberOfChannels - the number of channels in the image
 * <li>maDimensions - the dimensions of the image
 * <li>featuresSpecs - global options for drawing features
 * <li>zonesInfo - the info for each zone (location, intensities, characteristics)
 * </ul>
 */
public class FeaturesImageOpDesc extends OperationDescriptorImpl implements RenderedImageFactory {
    public static String OPERATION_NAME = "featuresimage";

    private static boolean isInitialized = false;

    static {
        init();
    }

    public static void init() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        // The descriptor is registered first, then this same object as the rendered factory under
        // that name, so JAI.create with OPERATION_NAME dispatches to create.
        OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
        OperationDescriptor op = new FeaturesImageOpDesc();

        registry.registerDescriptor(op);

        RIFRegistry.register(registry, op.getName(), OPERATION_NAME, (RenderedImageFactory) op);
    }

    /**
     * Declares no sources, rendered mode only and four required parameters with no defaults.
     */
    public FeaturesImageOpDesc() {
        // The parameter order declared here fixes the indices create reads: 0 numberOfChannels, 1
        // maDimensions, 2 featuresSpecs, 3 zonesInfo.
        super(
                // resources:
                new String[][] {
                        {"GlobalName", OPERATION_NAME},
                        {"LocalName",  OPERATION_NAME},
                        {"Vendor",     "Example Instruments Company"},
                        {"Description", "The features component image for a zone"},
                        {"DocURL",     ""},
                        {"Version",    "0.9"},
                        {"arg0Desc", "image dimensions"},
                        {"arg1Desc", "number of channels"},
                        {"arg2Desc", "(global) features specifications"},
                        {"arg3Desc", "zones information"},
                },
                // modes of operation:
                new String[] {"Rendered"},
                // source names:
                null,
                // source classes:
                new Class[][] { new Class[0] },
                // parameter list descriptor:
                new ParameterListDescriptorImpl(
                        // descriptor:
                        new Object(),
                        // parameter names:
                        new String[] {
                                "numberOfChannels",
                                "maDimensions",
                                "featuresSpecs",
                                "zonesInfo"
                        },
                        // parameter classes:
                        new Class[] {
                                NumberOfChannels.class,
                                MaDimensions.class,
                                FeaturesSpecs.class,
                                ZonesInfo.class
                        },
                        // default parameter values:
                        new Object[] {
                                ParameterListDescriptor.NO_PARAMETER_DEFAULT,
                                ParameterListDescriptor.NO_PARAMETER_DEFAULT,
                                ParameterListDescriptor.NO_PARAMETER_DEFAULT,
                                ParameterListDescriptor.NO_PARAMETER_DEFAULT
                        },
                        // valid parameter values:
                        null
                )
        );
    }

    /**
     * Zero agrees with the empty source-class array given to the constructor.
     */
    public int getNumSources() {
        // operation takes no sources
        return 0;
    }

    /**
     * Each object is cast to its declared class, so a block holding them in another order fails
     * here with ClassCastException.
     */
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints) {
        NumberOfChannels numChannels = (NumberOfChannels) paramBlock.getObjectParameter(0);
        int numberOfChannels = numChannels.numberOfChannels;
        MaDimensions maDimensions = (MaDimensions) paramBlock.getObjectParameter(1);
        FeaturesSpecs featuresSpecs = (FeaturesSpecs) paramBlock.getObjectParameter(2);
        ZonesInfo zonesInfo = (ZonesInfo) paramBlock.getObjectParameter(3);

        // mosaic up the results
        ParameterBlockJAI pb = new ParameterBlockJAI("Mosaic");
        // With the default overlay type, a source sample counts only if it reaches this tiny
        // threshold, so zero pixels of one zone image let later sources show through.
        pb.setParameter("sourceThreshold", new double[][] {{1e-50}});
        int numZones = zonesInfo.getNumZones();
        for (int zone = 0; zone < numZones; zone++) {
            Point2D zoneLocation = zonesInfo.getZoneLocation(zone);
            float[][][] zoneIntensities = zonesInfo.getZoneIntensities(zone);
            ZoneCharacteristics zoneChars = zonesInfo.getZoneCharacteristics(zone);

            // Rows and columns come from the zone's intensity grid; a zone with no rows would
            // throw at zoneIntensities[0].
            int numRows = zoneIntensities.length, numCols = zoneIntensities[0].length;
            ParameterBlockJAI pb2 = new ParameterBlockJAI("ZoneFeaturesImage");
            pb2.setParameter("ZoneIndex", zone);
            pb2.setParameter("NumRows", numRows);
            pb2.setParameter("NumCols", numCols);
            pb2.setParameter("NumberOfChannels", numberOfChannels);
            pb2.setParameter("FeaturesSpecs", featuresSpecs);
            pb2.setParameter("FeaturesIntensities", zoneIntensities);
            pb2.setParameter("ZoneCharacteristics", zoneChars);
            // ZoneFeaturesImage is looked up by name, so that operation must already be registered
            // when create runs.
            RenderedOp zoneFeatures = JAI.create("ZoneFeaturesImage", pb2);

            ParameterBlockJAI pb3 = new ParameterBlockJAI("Translate");
            pb3.addSource(zoneFeatures);
            pb3.setParameter("xTrans", (float) zoneLocation.getX());
            pb3.setParameter("yTrans", (float) zoneLocation.getY());

            RenderedOp translated = JAI.create("Translate", pb3);
            pb.addSource(translated);
        }

        // add solid (black) base
        ParameterBlock pb5 = new ParameterBlock(); // note is standard PB
        // One zero per channel, so the base has the same band count as the zone images.
        Float[] bgColor = new Float[numberOfChannels];
        Arrays.fill(bgColor, new Float(0));
        pb5.add(maDimensions.width);
        pb5.add(maDimensions.height);
        pb5.add(bgColor);
        RenderedOp baseImage = JAI.create("constant", pb5);
        // The base is added after every zone, making it the last source, so it shows only where no
        // zone pixel passes the threshold.
        pb.addSource(baseImage);

        // Hints, when given, are passed on to Mosaic, for example to set the output layout.
        return hints == null ? JAI.create("Mosaic", pb) : JAI.create("Mosaic", pb, hints);
    }

}
