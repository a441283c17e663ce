package org.telralio.MSS;

import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

//==============================================================================================
/**
* Class <B>Tiffer</B>
* Provides method for saving PNG-compatible RenderedImage objects exclusively to TIFF
* files at 8-bit depth.
* <P>
* @see     InstilColor
* @see     InstilChroma
* @see     InstilRegion
* @see     ExertRegionLensed
* @see     ExertRegion
* @see     ExertRegionRandomizer
* @see     Exert
*/
public class Tiffer
{
	//============================================================================================
	/**
	* save RenderedImage using JAI FileStore operator
	* @param image source image data to save
	* @param fileRoot file name to create, minus extension,
	* which will be added automatically
	*/
	public static void saveTemp(
		RenderedImage image,
		String fileRoot)
	{
		// Defaults multiply by 255, mapping 0..1 data onto the byte range, and save band 0.
		saveTemp(image, fileRoot, 255.0f, 0);
	}
	//============================================================================================
	/**
	* save RenderedImage using JAI FileStore operator
	* @param image source image data to save
	* @param fileRoot file name to create, minus extension, which will be added automatically
	* @param scaleUpFactor amount to multiply data by
	* @param band index of the band to save
	*/
	public static void saveTemp(
		RenderedImage image,
		String fileRoot,
		float scaleUpFactor,
		int band)
	{
		ParameterBlock pb1 = new ParameterBlock();
		pb1.addSource(image);
		// One constant scales every band. With no offsets given, JAI uses zero.
		pb1.add (new double[] { scaleUpFactor });
		RenderedOp scaledUp = JAI.create("Rescale", pb1);

		// Force image to byte format for save operation
		ParameterBlock pb3 = new ParameterBlock();
		pb3.addSource(scaledUp);
		// Format converts to bytes, clamping values outside 0..255.
		pb3.add(DataBuffer.TYPE_BYTE);
		RenderedOp ropToByte = JAI.create("Format", pb3);

		// pull out selected band for black & white tiff
		ParameterBlock pb7 = new ParameterBlock();
		pb7.addSource(ropToByte);
		// The band index must exist in the source, or the operation fails.
		pb7.add(new int[] { band });
		RenderedOp selectedBand = JAI.create("BandSelect", pb7);

		// save tif file
		ParameterBlock pb22 = new ParameterBlock();
		pb22.addSource(selectedBand);
		String fn = fileRoot + ".tif";
		pb22.add(fn);
		pb22.add("tiff");
		// Null parameters select the default TIFF encoding.
		pb22.add(null);
		JAI.create("FileStore", pb22);
	}
	//============================================================================================
}
