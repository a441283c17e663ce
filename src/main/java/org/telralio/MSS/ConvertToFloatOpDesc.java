/*
 * Registers a JAI operation that converts an image to floating-point samples and resamples it into
 * a requested layout. init registers one descriptor instance as both the operation description and
 * its own rendered-image factory, so JAI.create calls with OPERATION_NAME reach create. create
 * chains JAI stages. Rescale or Null divides the intensities, an optional centered Crop is derived
 * from a physical diagonal, and Scale maps the image onto the target size and origin. When the
 * aspect ratio is preserved, Border and Translate pad out the space that remains.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

public class ConvertToFloatOpDesc
    extends OperationDescriptorImpl
    implements RenderedImageFactory {

    public static String OPERATION_NAME = "ConvertToFloat";

    public static final int SizeToFit  = 1;
    public static final int PreserveAspectRatio  = 2;
    public static final int PreserveSize         = 3;

    private static boolean isInitialized  = false;

    /**
     * Registration happens at most once per class load; later calls return at once.
     */
    public static void init() {
	if (isInitialized) return;
	isInitialized  = true;
	OperationRegistry registry = JAI.getDefaultInstance()
	    .getOperationRegistry();
	ConvertToFloatOpDesc descriptor = new ConvertToFloatOpDesc();
	registry.registerDescriptor(descriptor);
	RIFRegistry.register(registry, descriptor.getName(), OPERATION_NAME,
			     descriptor);
    }

    public ConvertToFloatOpDesc() {
	// The parameter order fixes the indices create reads: 0 image, 1 divisor, 2 layout, 3 aspect
	// flag, 4 diagonal, 5 extender. A null divisor or diagonal selects the computed divisor or the
	// no-crop path, and the extender defaults to zero fill.
	super(new String[][]
	      {
	      {"GlobalName", OPERATION_NAME},
	      {"LocalName", OPERATION_NAME},
	      {"Vendor", "Example Imaging Labs"},
	      {"Description", "Convert size and data model to match a float image"},
	      {"DocURL", ""},
	      {"Version", "0.9"},
	      {"arg0Desc", "original image"},
	      {"arg1Desc", "Intensity Divisor"},
	      {"arg2Desc", "Image Layout"},
	      {"arg3Desc", "Preserve Aspect Ratio ?"},
	      {"arg4Desc", "Source diagonal size"},
	      {"arg5Desc", "Border extender"}
	      },
	      new String[] {"Rendered"},

	      null,

	      new Class[][] {
	      {RenderedImage.class}},

	      new ParameterListDescriptorImpl(

		  new Object(),           // dummy

		  new String[] {"originalImage", "intensityDivisor",
				"fImageLayout", "preserveAspectRatio",
				"sourceDiagonalSize", "borderExtender"},

		  new Class[] {RenderedImage.class,
			       Float.class,
			       FImageLayout.class,
			       Boolean.class,
			       Float.class,
			       BorderExtender.class},
 
		  new Object[] {ParameterListDescriptor.NO_PARAMETER_DEFAULT,
				null,
				ParameterListDescriptor.NO_PARAMETER_DEFAULT,
				Boolean.FALSE,
				null,
				BorderExtender.createInstance(BorderExtender.BORDER_ZERO)},
		     
		  null)
	      );

    }

    /**
     * Reports no sources, because the input image travels as parameter 0 (originalImage), which is
     * where create reads it.
     */
    public int getNumSources() {
	return 0;
    }

    /**
     * Returns the largest value the source's integer sample type can hold, so dividing by it maps
     * samples into about [0,1]. For example, TYPE_BYTE gives 255, so a sample of 51 becomes 0.2.
     * Any other type, such as float or double data, gives 1, which makes create skip rescaling.
     */
    private float calculateDivisor(RenderedImage oImage) {
	
	int maxLevel;
	int dataType = oImage.getSampleModel().getDataType();
	switch(dataType) {
	case DataBuffer.TYPE_INT:
	    maxLevel = Integer.MAX_VALUE;
	    break;
	case DataBuffer.TYPE_SHORT:
	    maxLevel = Short.MAX_VALUE;
	    break;
	case DataBuffer.TYPE_USHORT:
	    maxLevel = 0xffff;
	    break;
	case DataBuffer.TYPE_BYTE:
	    maxLevel = 0xff;
	    break;
	default:
	    maxLevel = 1;
	}
	return (float) maxLevel;
    }	

    public RenderedImage create(ParameterBlock paramBlock,
				RenderingHints renderHints) {

	RenderedOp crop, scale, border, translate;
	ParameterBlock pBlock;
	
	RenderedImage oImage = (RenderedImage) paramBlock.getObjectParameter(0);
	FImageLayout iSize = new FImageLayout(oImage.getMinX(),
					      oImage.getMinY(),
					      oImage.getWidth(),
					      oImage.getHeight());
	// Width-to-height ratio of the raw image, used below to split a diagonal into a width and a
	// height.
	float sourceIAR =
	    ((float) oImage.getWidth()) / ((float) oImage.getHeight());
	Float fsampleDivisor = (Float) paramBlock.getObjectParameter(1);	
	FImageLayout oSize = (FImageLayout) paramBlock.getObjectParameter(2);
	Boolean fpreserveAR = (Boolean) paramBlock.getObjectParameter(3);
	boolean preserveAR = fpreserveAR == null ? false : fpreserveAR.booleanValue();
	Float sourceDiagonalSize = (Float) paramBlock.getObjectParameter(4);
	BorderExtender extender =
	    (BorderExtender) paramBlock.getObjectParameter(5);

	// A null divisor means it is derived from the source's sample type.
	float sampleDivisor = fsampleDivisor == null ?
	    calculateDivisor(oImage) : fsampleDivisor.floatValue();

	pBlock = new ParameterBlock();
	pBlock.addSource(oImage);
	

	// A divisor of exactly 1 needs no arithmetic, so Null passes the image through. Otherwise
	// Rescale multiplies every band by 1/divisor, and the FloatSampleModel layout hint makes it
	// emit float samples with the source's band count.
	if (sampleDivisor != 1.0F) {
	    SampleModel sm =
		new FloatSampleModel(oImage.getWidth(),
				     oImage.getHeight(),
				     oImage.getSampleModel().getNumBands());

	    ImageLayout newLayout = new ImageLayout();
	    newLayout.setSampleModel(sm);

	    RenderingHints hints =
		new RenderingHints(JAI.KEY_IMAGE_LAYOUT, newLayout);

	    pBlock.add(new double[] {
		1. / sampleDivisor
	    });

	    scale = JAI.create("Rescale", pBlock, hints);

	} else {
	    scale = JAI.create("Null", pBlock);
	}

	FImageLayout nSize;
	// Solves w² + h² = d² with w = h·ratio. For a 4:3 image and a diagonal of 10, h = 10/√(16/9+1)
	// = 6 and w = 8. Against a target of 8×5 that gives deltaH = 1 and deltaW = 0.
	if (sourceDiagonalSize != null) {
	    
	    // estimate the source's aspect ratio as the raw image's
	    
	    float diagonal = (float) sourceDiagonalSize;
	    float h = diagonal / (float) Math.sqrt(sourceIAR * sourceIAR + 1);
	    float w = h * sourceIAR;

	    float deltaH = h - oSize.getHeight();
	    float deltaW = w - oSize.getWidth();

	    // Only a positive excess triggers a crop, and a negative difference on one axis is clamped
	    // to 0 so that axis stays whole. Half the excess comes off each side: deltaH = 1 moves the
	    // top down 0.5 and cuts the height by 1.
	    if (deltaH > 0 || deltaW > 0) {

		// crop off the excess, keeping the same center
		
		if (deltaH < 0) deltaH = 0;
		if (deltaW < 0) deltaW = 0;

		nSize = new FImageLayout(oImage.getMinX() + .5F * deltaW, 
					 oImage.getMinY() + .5F * deltaH, 
					 oImage.getWidth() - deltaW,
					 oImage.getHeight() - deltaH);

		pBlock = new ParameterBlock();
		pBlock.addSource(scale);
		pBlock.add(nSize.getMinX());
		pBlock.add(nSize.getMinY());
		pBlock.add(nSize.getWidth());
		pBlock.add(nSize.getHeight());
		crop = JAI.create("Crop", pBlock);

	    } else {
		// There is no excess on either axis, so the full image and its bounds are kept.
		nSize = iSize;
		crop = scale;
	    }
	    
	} else {
	    nSize = iSize;
	    crop = scale;
	}
	
	// scale image to match oSize
	
	float iWidth = nSize.getWidth();
	float iHeight = nSize.getHeight();
	float iLeft = nSize.getMinX();
	float iTop = nSize.getMinY();
	float oWidth = oSize.getWidth();
	float oHeight = oSize.getHeight();
	// Separate axis factors map the possibly cropped size onto the target size; Scale also shifts
	// the result to the target's min corner.
	float scaleX = oWidth / iWidth;
	float scaleY = oHeight / iHeight;
	float translateX = oSize.getMinX();
	float translateY = oSize.getMinY();

	boolean mustAddBorder;
	// Preserving the ratio uses the smaller factor on both axes so the image fits inside the
	// target. For example, 200×100 into 100×100 gives 0.5 and 1.0, both become 0.5, and 50 rows
	// are left to pad.
	if (preserveAR && scaleX != scaleY) {
	    mustAddBorder = true;
	    scaleX = scaleY = Math.min(scaleX, scaleY);
	} else mustAddBorder = false;

	pBlock = new ParameterBlock();
	pBlock.addSource(crop);
	pBlock.add(scaleX);
	pBlock.add(scaleY);
	pBlock.add(translateX);
	pBlock.add(translateY);
	scale = JAI.create("Scale", pBlock);
	
	if (mustAddBorder) {
	    // The leftover target space is split between opposite sides, with the odd pixel going to
	    // the right or bottom: a 51-pixel gap gives top 25 and bottom 26. The int casts drop
	    // fractions of a pixel.
	    float deltaLeft = oWidth - iWidth * scaleX;
	    int bLeft = (int) (.5F * deltaLeft);
	    int bRight = (int) deltaLeft - bLeft;
	    float deltaTop = oHeight - iHeight * scaleY;
	    int bTop = (int) (.5F * deltaTop);
	    int bBottom = (int) deltaTop - bTop;

	    pBlock = new ParameterBlock();
	    pBlock.addSource(scale);
	    pBlock.add(bLeft);
	    pBlock.add(bRight);
	    pBlock.add(bTop);
	    pBlock.add(bBottom);
	    pBlock.add(extender);

	    // Border fills the padding with the extender, which writes zeros by default.
	    border = JAI.create("Border", pBlock);
		
	    // Border grows the image leftward and upward, so translating by the left and top widths
	    // moves the padded image's corner back to where the scaled image began.
	    pBlock = new ParameterBlock();
	    pBlock.addSource(border);
	    pBlock.add((float) bLeft);
	    pBlock.add((float) bTop);
	    translate = JAI.create("Translate", pBlock);
	} else translate = scale;

	return translate;
    }
}
