/*
 * Registers a JAI operation named constant3 that builds a constant float image from three
 * parameters: an FImageLayout, one intensity and a channel count. It repeats the intensity once
 * per channel and passes that, with float sample model hints for the layout's origin and size, to
 * JAI's built-in constant operation. init must run before JAI.create can find the operation, and
 * the descriptor object also acts as its own rendered image factory.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Arrays;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.registry.RIFRegistry;

/**
   JAI operation producing a constant float image with the given intensity in every channel,
   laid out according to an FImageLayout
 */
public class Constant3OpDesc extends OperationDescriptorImpl implements RenderedImageFactory {
  /**
   * The flag is set before registering, so later init calls return without registering again.
   */
  public static boolean isInitialized = false;

  public static final String OPERATION_NAME = "constant3";

  public static void init() {
    if (isInitialized) return;

    isInitialized = true;

    // Fetch the operation registry.                                      
    OperationRegistry registry =
      JAI.getDefaultInstance().getOperationRegistry();

    // Register the descriptor.
    Constant3OpDesc desc = new Constant3OpDesc();
    registry.registerDescriptor(desc);

    // Register the rendered image factory.
    RIFRegistry.register(registry,
			 desc.getName(),
			 OPERATION_NAME,
			 desc);
  }

  /**
   * None of the three parameters has a default, so a block must give layout, intensity and channel
   * count in that order.
   */
  public Constant3OpDesc ( ) {
    super(new String[][] { 
      {"GlobalName",  OPERATION_NAME},
      {"LocalName",   "constant3"},
      {"Vendor",      "Example Imaging Company"},
      {"Description", "Constant image accepts MaImageLayout"},
      {"DocURL",      ""},
      {"Version",     "0.9"},
      {"arg0Desc",    "image layout"},
      {"arg1Desc",    "intensity"},
      {"arg2Desc",    "number of channels"}
    },
	  new String[] {"Rendered"}, null,
	  new Class[][] {{RenderedImage.class}},
	  new ParameterListDescriptorImpl(new Object(), 
					  new String[] {"fImageLayout", "intensity", "numberOfChannels"},
					  new Class[] {FImageLayout.class,
						       Float.class,
						       NumberOfChannels.class
					  },
					  new Object[] {
					    ParameterListDescriptor.NO_PARAMETER_DEFAULT, 
					    ParameterListDescriptor.NO_PARAMETER_DEFAULT,
					    ParameterListDescriptor.NO_PARAMETER_DEFAULT},
					  null) // no valid values array for this one!
	  );
  }

  /**
   * The image comes from parameters only and takes no source images.
   */
  public int getNumSources() {
    return 0;
  }

  protected boolean validateSources(String modeName,
				    ParameterBlock args,
				    StringBuffer msg) {
    return super.validateSources(modeName, args, msg);
  }


  protected boolean validateParameters(String modeName,
				       ParameterBlock args,
				       StringBuffer msg) {
    return super.validateParameters(modeName, args, msg);
  }


  public RenderedImage create(ParameterBlock paramBlock,
			      RenderingHints renderHints) {
    FImageLayout fil = (FImageLayout) paramBlock.getObjectParameter(0);
    // The intensity must be given as a Float object for this float read to work.
    float intensity = paramBlock.getFloatParameter(1);
    int numberOfChannels = ((NumberOfChannels)paramBlock.getObjectParameter(2)).numberOfChannels;
    // These hints ask for a float sample layout with the given channel count, in place of the
    // caller's rendering hints. Fractional origin and size values are cut to int.
    RenderingHints rhints = FloatSampleModel.getRenderingHints(
      (int)fil.getMinX(), (int)fil.getMinY(), (int)fil.getWidth(), (int)fil.getHeight(), numberOfChannels);
    // The one Float object fills every slot, so intensity 0.5 with 3 channels gives band values
    // {0.5, 0.5, 0.5}.
    Float[] intensityArray = new Float[numberOfChannels];
    Arrays.fill(intensityArray,new Float(intensity));
    ParameterBlock pb = new ParameterBlock();
    pb.add(fil.getWidth()); pb.add(fil.getHeight()); pb.add(intensityArray);
    return JAI.create("constant", pb, rhints);
  }
};
