package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class GrayscaleTiffs extends ScanSaveType {

	public static final String defaultFilenameExtension = "tif";
	
	private final int numBits;
	
	public GrayscaleTiffs(CommonScanSaveParams p, int numBits)
	{
		super(p);
		this.numBits = numBits;
	}
	
	public GrayscaleTiffs(CommonScanSaveParams p)
	{ this(p, 16); }
	
	// The value of each pixel is multiplied by 2^numBits - 1 (at most 2^31 - 1)
		// to increase the range of fluorescence values to fill
		// the available TIFF intensity range.
		// In the process of multiplying, the range may exceed
		// the allowable range, so the result must be clamped with
		// a "Clamp" operation.
	public void createFile(RenderedOp calibratedRop, String baseFilename) {
		int numChans = calibratedRop.getSampleModel().getNumBands();
		// Picks the smallest cell type that holds numBits: up to 8 gives bytes, up to 16 gives
		// unsigned shorts, and anything larger gives ints.
		int tifCellType = (numBits <= 8) ? DataBuffer.TYPE_BYTE :
				(numBits <= 16) ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_INT;
		// For example, 16 bits gives 65535 and 8 bits gives 255; 32 bits gives 2^31 - 1, the most
		// that the signed int cells hold.
		double maxIntensity = Math.pow(2.0, Math.min(numBits, 31)) - 1.0;
		ImageLayout layout = new ImageLayout();
		// Offsets 0..n-1, with a pixel stride of numChans and a row stride of numChans * width,
		// lay the bands out interleaved pixel by pixel.
		int[] bandOffsets = new int[numChans];
		for (int i = 0; i < numChans; ++i) bandOffsets[i] = i;
		SampleModel newImageModel = new PixelInterleavedSampleModel(tifCellType,
				calibratedRop.getWidth(), calibratedRop.getHeight(), numChans,
				numChans * calibratedRop.getWidth(), bandOffsets);
		layout.setSampleModel(newImageModel); 
		RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout); 
		ParameterBlock pb = new ParameterBlock(); 
		pb.addSource(calibratedRop);
		pb.add(new double[]{maxIntensity});
		// The layout hint makes the product come out in tifCellType rather than in the source's
		// sample type.
		RenderedOp integralImage = JAI.create("MultiplyConst", pb, hints);
		ParameterBlock pb2 = new ParameterBlock();
		pb2.addSource(integralImage);
		pb2.add(new double[]{0.0});
		pb2.add(new double[]{maxIntensity, maxIntensity});
		RenderedOp tifImage = JAI.create("Clamp", pb2);
		// Each band goes to its own file. The suffix _1, _2, ... is added only when there is more
		// than one channel.
		for (int i = 0; i < numChans; ++i) {
			createTiff(tifImage, i, imagePath(baseFilename,
					(numChans == 1) ? "" : "_" + String.valueOf(i + 1)));
		}
	}
	
	/**
	 * BandSelect reduces the image to the one requested band, so every stored TIFF is single-band
	 * grayscale.
	 */
	private void createTiff(RenderedOp srcImg, int band, String path) {
		ParameterBlock pb = new ParameterBlock(); 
		pb.addSource(srcImg);
		pb.add(new int[] { band });
		RenderedOp op1 = JAI.create("BandSelect",  pb);
		ParameterBlock pb2 = new ParameterBlock();
		pb2.addSource(op1);
		pb2.add(path);
		pb2.add("tiff");
		JAI.create("FileStore", pb2);
	}
	
}
