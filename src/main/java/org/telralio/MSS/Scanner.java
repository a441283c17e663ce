package org.telralio.MSS;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

//==============================================================================================
/**
* Class <B>Scanner</B>
* translates abstract scanning methods into rendering instances
* for saving to various disk file types.
* <P>
* @see    ScanSaveType
* @see    PendingRenderedOp
* @see    OverallScan
*/

public class Scanner
{
	/**
	 * Resolved from the working directory once, when the Scanner is constructed.
	 */
	private File outDir = new File(System.getProperty("user.dir"));
	private boolean includeTelralioMark=true;
	private final float pixelSize;
	private int blurKernelSize;
	private float blurStdDev;
	private PointModifyFunction noiseFunction = null;
	private ScanSaveType[] scanSaveTypes;
	//============================================================================================
	/**
	* Constructor
	* @param st array of save types representing image disk file formats.
	* @param pixSize pixel size to scale all images.
	*/
	public Scanner(ScanSaveType[] st, float pixSize)
	{
		// The caller's array is kept as is, so later changes to its elements change what
		// saveImages writes.
		scanSaveTypes = st;
		pixelSize = pixSize;
	}
	//============================================================================================
	/**
	* Set blur convolution kernel for low-pass filtering output.  Set kernelSize<=0 or stdDev<=0
	* to disable blur (default).
	* @param kernelSize (square) overlap kernel size for blurring (non-negative pixels).
	* @param stdDev normal curve standard deviation
	*/
	public void setBlur(int kernelSize, float stdDev)
	{
		blurKernelSize=kernelSize;
		blurStdDev=stdDev;
	}
	//============================================================================================
	/**
	* Set arbitrary pixel noise function.
	* @param pmf point modification function
	*/
	public void setNoiseFunction(PointModifyFunction pmf)
	{
		noiseFunction = pmf;
	}
	//============================================================================================
	/**
	* Enable or disable the image mark.
	*/
	public void setIncludeTelralioMark(boolean icm)
	{
		includeTelralioMark = icm;
	}
	//============================================================================================
	/**
	* Translate cumulative scanning operations into image rendering, and save to file arguments.
	* @param pro plan for multiple overlying translucent beams, contacts or animation frames.
	* @param fileNameRoot name (minus extension) for files, which will be automatically assigned
	* extension according to file type.
	* @param scaleFactors constant by which all pixel values are multiplied; 1.0f leaves them
	* unchanged.
	*/
	public void saveImages (PendingRenderedOp pro, String fileNameRoot, float scaleFactors)
	{
		// Every later step works on this rendering at pixelSize. The order is blur, then noise,
		// then scaling, then the mark: the noise is never blurred, the multiplier also scales the
		// noise, and the mark is neither scaled nor noisy.
		RenderedOp ro = pro.manifestResolution(pixelSize);
		int bandCount = ro.getSampleModel().getNumBands();

		// Blur
		if (blurKernelSize > 0 && blurStdDev > 0)
		{
			// Blur runs only when both kernel size and deviation are positive. Zero or a negative
			// value for either leaves the image unfiltered.
			ParameterBlock pb1 = new ParameterBlock();
			pb1.addSource(ro);
			pb1.add(blurKernelSize);
			pb1.add(blurStdDev);
			ro = JAI.create("GBlur", pb1);
		}

		// Noise
		if (noiseFunction != null)
		{
			ParameterBlock pb2 = new ParameterBlock();
			pb2.addSource(ro);
			pb2.add(noiseFunction);
			ro = JAI.create("ModifyFunction", pb2);
		}

		// Scale Down
		if (scaleFactors != 1.0f)
		{
			ParameterBlock pb3 = new ParameterBlock();
			pb3.addSource(ro);

			// JAI applies a single constant to every band. For example, 0.5 halves each sample in
			// all bands.
			double[] smallerBy = { scaleFactors };
			pb3.add(smallerBy);
			ro = JAI.create("MultiplyConst", pb3);
		}

		// Mark
		if (includeTelralioMark)
		{
			// The mark's band is repeated into every band and laid over the image's top-left
			// corner.
			ParameterBlock pb4 = new ParameterBlock();
			pb4.addSource(TelralioMark.image);
			pb4.add(new int[bandCount]);
			ParameterBlock pb5 = new ParameterBlock();
			pb5.addSource(JAI.create("BandSelect", pb4));
			pb5.add((float)ro.getMinX());
			pb5.add((float)ro.getMinY());
			ParameterBlock pb6 = new ParameterBlock();
			pb6.addSource(ro);
			pb6.addSource(JAI.create("Translate", pb5));
			ro = JAI.create("Overlay", pb6);
		}

		// Save All
		for (int i=0; i<scanSaveTypes.length; i++) scanSaveTypes[i].createFile(ro, fileNameRoot);

	}
	//============================================================================================
	/**
	* Sets the directory for saved files.
	* @param outDir destination directory in which to store images.
	*/
	public void setOutputDir(File outDir)
	{
		this.outDir = outDir;
	}
	//============================================================================================
	static
	{
	    // Runs once at class load, so these init calls finish before saveImages creates its JAI
	    // operations by name.
	    GBlurOpDesc.init();
	    PointModifyFunctionOpDesc.init();
	}
	//============================================================================================
}
