package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageFunction;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.registry.RIFRegistry;

/**
 * Defines the "imagefunction2" operation. It takes an ImageFunction and an FImageLayout, then
 * builds the image through JAI's "imagefunction" with the size, scale and offset taken from the
 * layout.
 */
public class ImageFunction2OpDesc
	extends OperationDescriptorImpl
	implements RenderedImageFactory {

	/**
	 * Constructor.
	 */
	public ImageFunction2OpDesc() {
		// This descriptor covers rendered mode only. Both parameters, "function" and
		// "fImageLayout", have no default, so every ParameterBlock must supply them in that order.
		super(new String[][] {
				{"GlobalName",  "imagefunction2"},
				{"LocalName",  "ImageFunction2"},
				{"Vendor",     "Example Labs Inc"},
				{"Description", "ImageFunction image accepts MaImageLayout"},
				{"DocURL",      ""},
				{"Version",    "0.9"},
				{"arg0Desc",    "band values"},
				{"arg1Desc",    "image function"}
		},				new String[] { "Rendered"},
				null,
				new Class[][] {{RenderedImage.class}},
						new ParameterListDescriptorImpl(
								new Object(), new String[] {"function", "fImageLayout"},
								new Class[] {ImageFunction.class,
										FImageLayout.class},
								new Object[] {ParameterListDescriptor.NO_PARAMETER_DEFAULT,
										ParameterListDescriptor.NO_PARAMETER_DEFAULT},
								null
				)
		);
	}

	/**
	 * Used below as the product name under which the factory is registered.
	 */
	public static final String OPERATION_NAME = "imagefunction2";

	public static boolean isInitialized = false;
	/**
	 * Initialization method. Needs to be called when this class is
	 * to be used for the first time.
	 */
	public static void init() {
		// The flag is set before registering, so a second call does nothing. If registration
		// throws, later calls do not retry it.
		if (isInitialized) return;
		isInitialized = true;
		OperationRegistry or =
			JAI.getDefaultInstance().getOperationRegistry();
		OperationDescriptor d = new ImageFunction2OpDesc();
		or.registerDescriptor(d);
		// The descriptor object also serves as the factory, so create() below renders the
		// operation.
		RIFRegistry.register(or, d.getName(), OPERATION_NAME,
				(RenderedImageFactory) d);
	}
   
	/**
	 * Returns the number of sources for this operation.  This
	 * operation has no sources, so it returns 0. 
	 *
	 * @return  the number of sources.
	 */
	public int getNumSources() { return 0; }

	/**
	 * Validates the sources.
	 *
	 * @param modeName the name of the operation's current mode.
	 * @param pb a descriptive <code>ParameterBlock</code> for the operation.
	 * @param msg a <code>StringBuffer</code> to hold the error message, if any.
	 *
	 * @return <code>true</code> if all selected sources are valid;
	 *         otherwise <code>false</code>.
	 */
	protected boolean validateSources(String modeName,
			ParameterBlock pb,
			StringBuffer msg) {

		if (!super.validateSources(modeName, pb, msg)) {
			return false;
		}

		return true;
	}

	/**
	 * Validates the parameters.
	 *
	 * @param modeName the name of the operation's current mode.
	 * @param pb a descriptive <code>ParameterBlock</code> for the operation. 
	 * @param msg a <code>StringBuffer</code> to hold the error message, 
	 * if any.
	 *
	 * @return <code>true</code> if all selected sources are 
	 * valid; otherwise <code>false</code>.
	 */
	protected boolean validateParameters(String modeName, 
			ParameterBlock pb,
			StringBuffer msg) {
		if (!super.validateParameters(modeName, pb, msg)) {
			return false;
		}
        
		return true;
	}

	/**
	 * Creates the image by delegating to the "imagefunction"
	 * operation in the rendered layer.  This method satisfies the
	 * implementation of <code>RenderedImageFactory</code>.
	 *
	 * @param pb a <code>ParameterBlock</code> containing
	 * 0 sources, the function and the frame image layout to use in creating the image.
	 * @param hints rendering hints.
	 *
	 * @return a <code>RenderedImage</code>.
	 */
	public RenderedImage create(
			final ParameterBlock pb,
			final RenderingHints hints) {
		// Indices follow the descriptor's parameter order: 0 is the function and 1 is the layout.
		ImageFunction imageFunction = (ImageFunction) pb.getObjectParameter(0);
		FImageLayout fImageLayout = (FImageLayout) pb.getObjectParameter(1);
		// The float bounds are truncated to int here and in the sample model and size below.
		ImageLayout iLayout = new ImageLayout((int) fImageLayout.getMinX(),
				(int) fImageLayout.getMinY(), (int) fImageLayout.getWidth(), (int) fImageLayout.getHeight());
		SampleModel floatSampleModel = new FloatSampleModel((int) fImageLayout.getWidth(),
				(int) fImageLayout.getHeight(), 1);
			// One band of float pixels, that is.
		iLayout.setSampleModel(floatSampleModel);  
		RenderingHints tempHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, iLayout); 
		// For example, a width of 200 and minX of 0 give dx = 0.005, so x runs from 0 to just
		// under 1 across the image.
		float maxX = fImageLayout.getWidth() - fImageLayout.getMinX();
		float dx = 1.0f / maxX;
			// The image function takes x ranging from 0.0 to 1.0,
			// so we need to divide by the width in order to use it.
		float maxY = fImageLayout.getHeight() - fImageLayout.getMinY();
		float dy = 1.0f / maxY;
		ParameterBlock pb2 = new ParameterBlock();
		pb2.add(imageFunction);
		// Arguments go in the order "imagefunction" expects: function, width, height, x scale, y
		// scale, x translation, y translation.
		pb2.add((int) fImageLayout.getWidth());
		pb2.add((int) fImageLayout.getHeight());
		pb2.add(dx);
		pb2.add(dy);
		pb2.add(fImageLayout.getMinX());
		pb2.add(fImageLayout.getMinY());
		// Only tempHints are passed on, which fixes one float band and the origin. The hints given
		// to create() are not used.
		return JAI.create("imagefunction", pb2, tempHints);
	}
}
