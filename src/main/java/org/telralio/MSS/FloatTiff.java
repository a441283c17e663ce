package org.telralio.MSS;

import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * Saves scan images as TIFF files
 */
public class FloatTiff extends ScanSaveType {
    public static final String defaultFilenameExtension = "tif";

    public FloatTiff(CommonScanSaveParams commonParams) {
        super(commonParams);
    }

    /**
     * Writes img through JAI's FileStore operator; its parameters are path, format name and
     * encoding parameters, where null means the encoder's defaults.
     */
    public void createFile(RenderedOp img, String baseName) {
        // store image using FileStore operator
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(img);
        pb.add(imagePath(baseName, ""));
        pb.add("tiff");
        pb.add(null); // default encoding parameters
        JAI.create("FileStore", pb);
    }
}
