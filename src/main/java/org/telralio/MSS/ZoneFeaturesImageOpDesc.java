/*
 * Builds a registered JAI operation that renders one zone as a floating-point image of feature
 * cells laid out in a grid. After init() registers the descriptor and factory, JAI.create
 * dispatches to create(), which turns per-cell intensities into a flat-colored grid, cuts it down
 * to each feature's shape and then multiplies in optional tip marks and textures. Each extra layer
 * is built with JAI "Mosaic" using a background of 1.0, so pixels a layer leaves uncovered pass
 * through the multiply unchanged. CheckerboardFunction is the image function that supplies the
 * per-cell colors.
 */
package org.telralio.MSS;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Arrays;

import javax.media.jai.ImageFunction;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

public class ZoneFeaturesImageOpDesc extends OperationDescriptorImpl
	implements RenderedImageFactory
{
    /**
     * Used both as the operation's global and local name and as the product name under which the
     * factory is registered.
     */
    public static String OPERATION_NAME = "ZoneFeaturesImage";
    
    private static boolean isInitialized = false;

    /** Static initialization. */
    public static void init() {
        // Repeated calls are no-ops, so the descriptor and factory are registered with the default
        // registry at most once.
        if (isInitialized)
            return;
        isInitialized = true;
        
        OperationRegistry or = JAI.getDefaultInstance().getOperationRegistry();
        
        ZoneFeaturesImageOpDesc opDesc = new ZoneFeaturesImageOpDesc();
        
        or.registerDescriptor(opDesc);
        
        // Registers this object as the rendered factory for its own operation name, so JAI.create
        // with that name reaches create().
        RIFRegistry.register(or, opDesc.getName(), OPERATION_NAME, opDesc);
    }
    
    /** Constructor. */
    public ZoneFeaturesImageOpDesc()
    {
	// Declares seven parameters and no sources, in rendered mode only; every parameter except
	// ZoneCharacteristics must be supplied, and ZoneCharacteristics defaults to null.
	super(new String[][] {
	    { "GlobalName", OPERATION_NAME },
	    { "LocalName", OPERATION_NAME },
	    { "Vendor", "Example Imaging Inc." },
	    { "Description", "The features component image for a zone" },
	    { "DocURL", "" },
	    { "Version", "0.9" },
	    { "arg0Desc", "Zone index" },
	    { "arg1Desc", "Number of columns" },
	    { "arg2Desc", "Number of rows" },
	    { "arg3Desc", "Number of color channels" },
	    { "arg4Desc", "Globally shared specifications of features" },
	    { "arg5Desc", "zone intensities" },
	    { "arg6Desc", "zone tip, shape and texture characteristics" }
	},
	new String[] { "Rendered"},
	null,
	new Class[][] { new Class[] {}},
	new ParameterListDescriptorImpl(new Object(),
	    new String[] { "ZoneIndex", "NumCols", "NumRows", 
		"NumberOfChannels", "FeaturesSpecs",
		"FeaturesIntensities", "ZoneCharacteristics" },
	    new Class[] { 
		Integer.class,
		Integer.class,
		Integer.class,
		Integer.class,
		FeaturesSpecs.class,
		float[][][].class,
		ZoneCharacteristics.class
	    },
	    new Object[] { 
		ParameterListDescriptor.NO_PARAMETER_DEFAULT,
		ParameterListDescriptor.NO_PARAMETER_DEFAULT,
		ParameterListDescriptor.NO_PARAMETER_DEFAULT,
		ParameterListDescriptor.NO_PARAMETER_DEFAULT,
		ParameterListDescriptor.NO_PARAMETER_DEFAULT,
		ParameterListDescriptor.NO_PARAMETER_DEFAULT,
		null
	    }
	    ,
	    null)
	);
    }

    public RenderedImage create(ParameterBlock pb, RenderingHints hints)
    {
	// The zone index is read but not used in rendering.
	pb.getIntParameter(0);
	int numCols = pb.getIntParameter(1);
	int numRows = pb.getIntParameter(2);
	int nc = pb.getIntParameter(3);
	FeaturesSpecs fSpecs = (FeaturesSpecs)pb.getObjectParameter(4);
	float [][][] fIntensities = (float [][][])pb.getObjectParameter(5);
	ZoneCharacteristics zoneCharacteristics = 
	    (ZoneCharacteristics)pb.getObjectParameter(6);
	
	// The caller's hints are cloned so that adding the image layout below does not change the map
	// they passed in.
	RenderingHints rh = null;
	if (hints != null)
	    rh = (RenderingHints)hints.clone();
	
        // Determine width and height of image
	int width = (int)(numCols * fSpecs.featureCellSizeX);
	// The size is truncated to whole pixels, e.g. 12 columns with a cell width of 10.5 give 126
	// pixels.
	int height = (int)(numRows * fSpecs.featureCellSizeY);
	
        // Construct layout with tiling grid origin equal to image origin.
	FloatSampleModel sm = new FloatSampleModel(width, height, nc);
	
        // Also attached to the multiply steps through rh, so every stage shares the same bounds
        // and float sample model.
        ImageLayout layout = new ImageLayout(0, 0, width, height);
        layout.setSampleModel(sm);
        if (rh == null) {
            rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
        } else {
            rh.put(JAI.KEY_IMAGE_LAYOUT, layout);
	}

        // Construct ParameterBlock and create "ImageFunction".
        ParameterBlock pb2 = new ParameterBlock();
        pb2.add(new CheckerboardFunction(fIntensities, nc));
        pb2.add(width);
        pb2.add(height);
        // The scales convert pixel positions into cell units; with a cell width of 10, pixel x 25
        // maps to 2.5, which CheckerboardFunction floors to column 2.
        pb2.add(1.0f/fSpecs.featureCellSizeX);
        pb2.add(1.0f/fSpecs.featureCellSizeY);
	RenderedImage ri = JAI.create("ImageFunction", pb2, rh);

	// Extract tip, shape and texture characteristics
	SpotterTipContact [][] tipsContact = null;
	FeatureShapeFactory [][] shapeFactory = null;
	FeatureTexture [][] texture = null;
	
	if (zoneCharacteristics != null) {
	    // Tip contacts are only computed when the zone has a tip; tipsContact staying null later
	    // skips the tip mask.
	    if (zoneCharacteristics.tip != null)
		tipsContact = new SpotterTipContact[numRows][numCols];
	    if (zoneCharacteristics.featureCharacteristics != null) {
		shapeFactory = new FeatureShapeFactory [numRows][numCols];
		texture = new FeatureTexture [numRows][numCols];
		for (int i=0; i < zoneCharacteristics.featureCharacteristics.length; i++) {
		    FeatureCharacteristics fci = zoneCharacteristics.featureCharacteristics[i];
		    // Each entry's row and col must lie inside the grid; a later entry for the same cell
		    // overwrites an earlier one.
		    shapeFactory[fci.row][fci.col] = fci.factory;
		    texture[fci.row][fci.col] = fci.texture;
		}
	    }
	}
	// Extract feature shape and location
	Shape[][] featuresS = new Shape[numRows][numCols];
	Point2D[][] featuresLoc = new Point2D[numRows][numCols];
	for (int r=0; r < numRows; r++) {
	    for (int c=0; c < numCols; c++) {
		// Cells with null intensities have no feature, so they get no shape, location or tip
		// contact.
		if (fIntensities[r][c] == null)
		    continue;
		FeatureShapeFactory f = null;
		if (shapeFactory != null)
		    f = shapeFactory[r][c];
		// A shape factory set for the cell overrides the shared default; a feature with neither is
		// rejected.
		if (f == null)
		    f = fSpecs.defaultShapeFactory;
		if (f == null)
		    throw new RuntimeException("Feature without factory");
		// The feature is centered in its cell, e.g. column 2 with a cell width of 10 gives x 25.
		Point2D p = 
		    new Point2D.Float((c+0.5f)*fSpecs.featureCellSizeX,
				      (r+0.5f)*fSpecs.featureCellSizeY);
		if (zoneCharacteristics != null && zoneCharacteristics.tip != null) {
		    tipsContact[r][c] = zoneCharacteristics.tip.getSpotterTipContact(p, fSpecs.featureSize);
		    // When a tip is present, the tip contact's center replaces the cell center, both for
		    // the shape and for the stored location.
		    p = tipsContact[r][c].tipCenter;
		}

		featuresS[r][c] = f.createFeatureShape(fSpecs.featureSize, p);
		featuresLoc[r][c] = p;
	    }
	}

	// Create mask
	BufferedImage mask = genFeaturesMask(width, height, featuresS);
	ParameterBlock pb3 = new ParameterBlock();
	pb3.addSource(ri);
	pb3.addSource(mask);
	// The binary mask holds 1 inside features and 0 elsewhere, so this multiply blacks out
	// everything outside the feature shapes.
	ri = JAI.create("Multiply", pb3, rh);

	// If the zone has a spotter tip, mask tip texture
	if (tipsContact  != null) {
	    RenderedImage tipsMask = genTipsTextureImage(tipsContact,
							 width, height);
	    ParameterBlock tm = new ParameterBlock();
	    tm.addSource(ri);
	    tm.addSource(tipsMask);
	    ri = JAI.create("Multiply", tm, rh);
	}

	// Add texture
	if (fSpecs.defaultTexture != null || texture != null) {
	    // Returns null when no cell produces a usable texture, in which case the image is left as
	    // it is.
	    RenderedImage textureS = genTextureImage(featuresS, 
		fSpecs.defaultTexture, texture, width, height, nc);
	    if (textureS != null) {
		ParameterBlock tm = new ParameterBlock();
		tm.addSource(ri);
		tm.addSource(textureS);
		ri = JAI.create("Multiply", tm, rh);
	    }
	}
	return ri;
    }

    private BufferedImage genFeaturesMask(int width, int height, 
					  Shape [][] featuresS)
    {
	// Filling in white sets mask samples to 1 inside every shape; the rest of the image stays 0.
	BufferedImage mask = new BufferedImage(width, height,
	    BufferedImage.TYPE_BYTE_BINARY);
	Graphics2D g2d = mask.createGraphics();
	g2d.setColor(Color.white);
	for (int r=0; r < featuresS.length; r++) {
	    for (int c=0; c < featuresS[r].length; c++) {
		if (featuresS[r][c] == null)
		    continue;
		Shape s = featuresS[r][c];
		g2d.fill(s);
	    }
	}
	g2d.dispose();
	return mask;
    }

    private RenderedImage genTipsTextureImage(SpotterTipContact [][] tipsContact,
					      int width, int height)
    {
	ParameterBlockJAI pb3 = new ParameterBlockJAI("Mosaic");

	for (int r=0; r < tipsContact.length; r++) {
	    for (int c=0; c < tipsContact[r].length; c++) {
		// Cells without a feature have no tip contact
		if (tipsContact[r][c] == null)
		    continue;
		RenderedImage m = tipsContact[r][c].markImage;
		if (m == null)
		    continue;
		pb3.addSource(m);
	    }
	}
	// The near-zero threshold treats any positive mark sample as coverage, and uncovered pixels
	// take the background 1.0, so they do not change under the multiply.
	pb3.setParameter("sourceThreshold", new double[][]{ {1.e-50} });
	pb3.setParameter("backgroundValues", new double [] { 1.0 } );
	return JAI.create("Mosaic", pb3,
	    FloatSampleModel.getRenderingHints(0, 0, width, height, 1));
    }

    private RenderedImage genTextureImage(Shape [][] shapes, 
					  FeatureTexture texture,
					  FeatureTexture[][] textures,
					  int width,
					  int height, int nc)
    {
	// Single-band textures act as masks applied to every channel, while textures with nc bands
	// carry per-channel color; they are mosaicked separately.
	ParameterBlockJAI unColoredMask = new ParameterBlockJAI("Mosaic");
	ParameterBlockJAI unColoredTexture = new ParameterBlockJAI("Mosaic");
	boolean textureAvailable = false;
	boolean textureMaskAvailable = false;
	for (int r=0; r < shapes.length; r++) {
	    for (int c=0; c < shapes[r].length; c++) {
		if (shapes[r][c] == null)
		    continue;
		// A texture set for the cell overrides the shared default; cells with neither get no
		// texture.
		FeatureTexture t = texture;
		if (textures != null && textures[r][c] != null)
		    t = textures[r][c];
		if (t == null)
		    continue;
		RenderedImage ri = t.createTexture(shapes[r][c], nc);
		int nb = ri.getSampleModel().getNumBands();
		// Textures whose band count is neither 1 nor nc are skipped.
		if (nb == 1) {
		    unColoredMask.addSource(ri);
		    textureMaskAvailable = true;
		} else if (nb == nc) {
		    unColoredTexture.addSource(ri);
		    textureAvailable = true;
		}
	    }
	}

	RenderedOp colorMask = null;
	RenderedOp ucMaskIm = null;

	if (textureMaskAvailable) {
	    unColoredMask.setParameter("sourceThreshold", 
		                       new double[][] { { 1.e-50 } });
	    unColoredMask.setParameter("backgroundValues", 
		                       new double [] { 1.0 } );
	    
	    ParameterBlock cc = new ParameterBlock();
	    cc.add((float)width);
	    cc.add((float)height);
	    cc.add(new Float[] { new Float(1) } );
	    // The all-ones constant is added after the texture sources, so it only fills pixels no
	    // texture covers.
	    unColoredMask.addSource(JAI.create("constant", cc));
	    ucMaskIm = JAI.create("Mosaic", unColoredMask, 
		FloatSampleModel.getRenderingHints(0, 0, width, height, 1));
	}
	if (textureAvailable) {
	    unColoredTexture.setParameter("sourceThreshold", 
		                       new double[][] { { 1.e-50 } });
	    unColoredTexture.setParameter("backgroundValues", 
		                       new double [] { 1.0 } );
	    Float [] fills = new Float[nc];
	    Arrays.fill(fills, new Float(1));
	    ParameterBlock cc = new ParameterBlock();
	    cc.add((float)width);
	    cc.add((float)height);
	    cc.add(fills);
	    unColoredTexture.addSource(JAI.create("constant", cc));
	    RenderingHints rh = 
		FloatSampleModel.getRenderingHints(0, 0, width, height, nc);
	    RenderedOp textureIm = JAI.create("Mosaic", unColoredTexture, rh);
	    // With both kinds present, the colored mosaic is multiplied by the single-band mask
	    // mosaic.
	    if(textureMaskAvailable) {
		ParameterBlock m = new ParameterBlock();
		m.addSource(textureIm);
		m.addSource(ucMaskIm);
		colorMask = JAI.create("Multiply", m, rh);
	    } else
		colorMask = textureIm;
	} else 
	    colorMask = ucMaskIm;
	return colorMask;
    }

    /**
     * Maps each cell's intensity for a band into the 0 to 1 range; it is evaluated in cell
     * coordinates because of the scales passed to the ImageFunction operation.
     */
    public class CheckerboardFunction implements ImageFunction {
	private final float [][][] intensities;
	private final int nc;

	public CheckerboardFunction(float [][][] intensities, int nc) {
	    this.intensities = intensities;
	    this.nc = nc;
	}
	
        /**
         * Results are written row by row into real; a cell with null intensities yields 0, and
         * otherwise, for example, 255 becomes 1.0. The loop variable nc hides the field of the
         * same name.
         */
        public void getElements(double startX, double startY,
				double deltaX, double deltaY,
                                int numX, int numY,
				int band,
                                double[] real, double[] imag) {
	    int k = 0;
	    for (int nr = 0; nr < numY; nr++) {
		int r = (int)Math.floor(startY + (nr * deltaY));
		for (int nc = 0; nc < numX; nc++) {
		    int c = (int)Math.floor(startX + (nc * deltaX));
		    double v = 0;
		    float [] i = intensities[r][c];
		    if (i == null)
			v = 0;
		    else
			v = i[band]/255.0;
		    real[k++] = v;
		}
	    }
	}
	
        public void getElements(float startX, float startY,
                                float deltaX, float deltaY,
                                int numX, int numY,
				int band,
                                float[] real, float[] imag)
	{
	    int k = 0;
	    for (int nr = 0; nr < numY; nr++) {
		int r = (int)Math.floor(startY + (nr * deltaY));
		for (int nc = 0; nc < numX; nc++) {
		    int c = (int)Math.floor(startX + (nc * deltaX));
		    float v = 0;
		    float [] i = intensities[r][c];
		    if (i == null)
			v = 0;
		    else
			v = i[band]/255;
		    real[k++] = v;
		}
	    }
	}

        /**
         * One element per color channel, so the generated image has nc bands.
         */
        public int getNumElements() {
	    return this.nc;
	}
	
	/**
	 * Not complex, so the imag arrays are never written.
	 */
	public boolean isComplex() {
	    return false;
	}
    }
    
}
