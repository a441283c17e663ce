/*
 * Registers a JAI operation named constant2 that takes no sources and two parameters, an
 * FImageLayout and per-band Float values. It renders by passing them to JAI's built-in constant
 * operation, with an ImageLayout hint built from the layout's origin and size. init must run
 * before JAI.create can find the operation by name, and the descriptor object also acts as its own
 * rendered image factory.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.registry.RIFRegistry;

/**
   JAI operation producing a constant image laid out according to an FImageLayout
 */
public class Constant2OpDesc extends OperationDescriptorImpl implements RenderedImageFactory {
  /**
   * The flag is set before registering, so later init calls return at once and nothing is
   * registered twice.
   */
  public static boolean isInitialized = false;

  public static final String OPERATION_NAME = "constant2";

  public static void init() {
    if (isInitialized) return;

    isInitialized = true;

    // Fetch the operation registry.                                      
    OperationRegistry registry =
      JAI.getDefaultInstance().getOperationRegistry();

    // Register the descriptor.
    Constant2OpDesc desc = new Constant2OpDesc();
    registry.registerDescriptor(desc);

    // Register the rendered image factory.
    RIFRegistry.register(registry,
			 desc.getName(),
			 OPERATION_NAME,
			 desc);
  }

  /**
   * Both parameters lack defaults, so a parameter block must give the layout and the band values
   * in that order.
   */
  public Constant2OpDesc ( ) {
    super(new String[][] { 
      {"GlobalName",  OPERATION_NAME},
      {"LocalName",   "Constant2"},
      {"Vendor",      "Example Imaging Company"},
      {"Description", "Constant image accepts MaImageLayout"},
      {"DocURL",      ""},
      {"Version",     "0.9"},
      {"arg0Desc",    "image layout"},
      {"arg1Desc",    "band values"}
    },
	  new String[] {"Rendered"}, null,
	  new Class[][] {{RenderedImage.class}},
	  new ParameterListDescriptorImpl(new Object(), 
					  new String[] {"fImageLayout", "bandValues"},
					  new Class[] {FImageLayout.class,
						       Float[].class
					  },
					  new Object[] {ParameterListDescriptor.NO_PARAMETER_DEFAULT, ParameterListDescriptor.NO_PARAMETER_DEFAULT},
					  null) // no valid values array for this one!
	  );
  }

  /**
   * The operation builds its image from parameters alone and takes no source images.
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
    // The caller's rendering hints are not used. The hint's origin and size are cut to int, so a
    // minX of 2.7 becomes 2, while width and height go to constant as the layout returns them.
    FImageLayout fil = (FImageLayout) paramBlock.getObjectParameter(0);
    Float[] bandValues = (Float[])paramBlock.getObjectParameter(1);
    RenderingHints rhints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,
					       new ImageLayout((int)fil.getMinX(), (int)fil.getMinY(), (int)fil.getWidth(), (int)fil.getHeight()));
    ParameterBlock pb = new ParameterBlock();
    pb.add(fil.getWidth()); pb.add(fil.getHeight()); pb.add(bandValues);
    return JAI.create("constant", pb, rhints);
  }
};
