/*
 * Saves a calibrated image of one to three channels as a single RGB JPEG. A BandCombine matrix
 * maps the channels to red, green and blue bytes, the result is optionally resized by a fixed
 * factor, and FileStore writes it.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class Jpeg extends ScanSaveType {

	public static final String defaultFilenameExtension = "jpeg";
	
	private final float resizeFactor;

	public Jpeg(CommonScanSaveParams commParams, float resFactor)
	{
		super(commParams);
		this.resizeFactor = resFactor;
	}
	
	/**
	 * Each row gives one output band (red, green, blue) with one entry per source channel plus a
	 * final constant, here always 0. With three channels red takes 255 times channel 2, green
	 * channel 1 and blue channel 3; with two, blue stays 0; one channel fills all three bands as
	 * gray.
	 */
	private double[][] createColorMapMatrix(int numChannels) {
		switch(numChannels) {
		case 3:
			return new double[][] {{0.0, 255.0, 0.0, 0.0},
						{255.0, 0.0, 0.0, 0.0}, {0.0, 0.0, 255.0, 0.0}};
		case 2:
			return new double[][] {{0.0, 255.0, 0.0}, {255.0, 0.0, 0.0}, {0.0, 0.0, 0.0}};
		case 1:
			return new double[][] {{255.0, 0.0}, {255.0, 0.0}, {255.0, 0.0}};
		default:
			return null;
		}
	}
	
	public void createFile(RenderedOp calibratedRop, String baseFilename) {
		int numChans = calibratedRop.getSampleModel().getNumBands();
		// No file is written in that case and no exception reaches the caller.
		if (numChans > 3) {
			System.out.println("Can't create jpeg images for experiments with" +
					"more than 3 channels.");
			return;
		}
		ImageLayout l = new ImageLayout();
		int width_ = calibratedRop.getWidth(), height_ = calibratedRop.getHeight();
		l.setSampleModel(new ComponentSampleModel(
				DataBuffer.TYPE_BYTE, width_, height_, 3, 3 * width_,
					new int[] { 0, 1, 2 })); 
			// Creating RGB image.
		RenderingHints h = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l);
		double[][] fMatrix = createColorMapMatrix(numChans);
		ParameterBlock pb1 = new ParameterBlock();
		pb1.addSource(calibratedRop);
		pb1.add(fMatrix);
		RenderedOp rgbImg = JAI.create("BandCombine", pb1, h); 
		RenderedOp rgbImgScaled = rgbImg;
		// A factor of 0.5, for example, halves both width and height; at 1.0 the scale step is
		// skipped.
		if (resizeFactor != 1.0f) {
			ParameterBlock pbScale = new ParameterBlock();
			pbScale.addSource(rgbImg);
			pbScale.add(resizeFactor);  // x scale factor
			pbScale.add(resizeFactor);  // y scale factor
			rgbImgScaled = JAI.create("Scale", pbScale);
		}
		ParameterBlock pb3 = new ParameterBlock();
		pb3.addSource(rgbImgScaled);          // The source image
		pb3.add(imagePath(baseFilename));     // The file to write
		pb3.add("jpeg");                      // The image format
		JAI.create("FileStore", pb3);         // Create the file
	}

}
