/*
 * Registers a JAI operation named "tilt" that rotates one rendered source about its own centre by
 * a float angle and crops the result back to the source's bounds. init adds the descriptor to the
 * default registry and registers the same object as the rendered-image factory, so a JAI.create
 * call with the name "tilt" reaches create. create builds a rotate then crop chain and returns the
 * crop node. init must run before the operation is looked up by name.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.InterpolationBilinear;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

//==============================================================================================
/**
* Class <B>TiltOpDesc</B>
* Tilts image around its center, cropped back to the original bounds.
*/
public class TiltOpDesc
	extends OperationDescriptorImpl
	implements RenderedImageFactory
{
	public static final String OPERATION_NAME = "tilt";
	/**
	 * Guards init so that calls after the first do nothing and the descriptor is not registered
	 * twice.
	 */
	public static boolean isInitialized=false;

	//============================================================================================
	public static void init()
	{
        if (isInitialized) return;
        isInitialized = true;
        OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
        TiltOpDesc opdesc = new TiltOpDesc();
        registry.registerDescriptor(opdesc);
        // The descriptor doubles as its own factory, registered under its global name "tilt" with
        // OPERATION_NAME as the product name.
        RIFRegistry.register(registry, opdesc.getName(), OPERATION_NAME,
                opdesc);
	}
	//============================================================================================
	public TiltOpDesc()
	{
        // Declares one RenderedImage source in rendered mode only, and a single Float parameter
        // tiltAngle with no default, so a block without it fails validation.
        super(new String[][]{
              {"GlobalName",  OPERATION_NAME},
              {"LocalName",   "Tilt"},
              {"Vendor",      "Example Imaging Labs"},
              {"Description", "Constant image accepts MaImageLayout"},
              {"DocURL",      ""},
              {"Version",     "0.9"},
              {"arg0Desc",    "tilt angle"}},
              new String[] {"Rendered"},
              null,
              new Class[][] {{RenderedImage.class}},
              new ParameterListDescriptorImpl(
                    new Object(),
                    new String[] {"tiltAngle"},
                    new Class[] {Float.class},
                    new Object[] {ParameterListDescriptor.NO_PARAMETER_DEFAULT},
                    null));
	}
	//============================================================================================
    public int getNumSources() { return 1; }
    //============================================================================================
    protected boolean validateSources(String modeName, ParameterBlock args, StringBuffer msg)
    {
        // Validation defers entirely to the superclass checks against the declared source and
        // parameter lists.
        if (super.validateSources(modeName, args, msg)) return true;
        return false;
    }
    //============================================================================================
    protected boolean validateParameters(String modeName, ParameterBlock args, StringBuffer msg)
    {
        if (super.validateParameters(modeName, args, msg)) return true;
        return false;
	}
    //============================================================================================
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints)
    {
		// get parameters
		RenderedImage sourceImg = (RenderedImage)paramBlock.getSource(0);
		// The angle goes straight to JAI rotate, which takes it in radians.
		float theta = paramBlock.getFloatParameter(0);

		// Calculate center of rotation
		float cX = sourceImg.getMinX() + 0.5f * sourceImg.getWidth();
		// Centre of the bounds; for example minX 10 and width 100 give cX 60.
		float cY = sourceImg.getMinY() + 0.5f * sourceImg.getHeight();

		// Tilt the image from the center
		ParameterBlock pb1 = new ParameterBlock();
		pb1.addSource(sourceImg);
		pb1.add(cX);
		pb1.add(cY);
		pb1.add(theta);
		pb1.add(new InterpolationBilinear());
		RenderedOp rotated = JAI.create("rotate", pb1);

		// Final crop to original size
		ParameterBlock pb2 = new ParameterBlock();
		// Crop to the source's origin and size, because rotation enlarges the bounds to hold the
		// turned corners; without this the output would be larger than the input.
		pb2.addSource(rotated);
        pb2.add((float)sourceImg.getMinX());
        pb2.add((float)sourceImg.getMinY());
        pb2.add((float)sourceImg.getWidth());
        pb2.add((float)sourceImg.getHeight());
		RenderedOp cropped = JAI.create("crop", pb2);

        // Create
        cropped.createInstance();
        return cropped;
	}
	//============================================================================================
}
