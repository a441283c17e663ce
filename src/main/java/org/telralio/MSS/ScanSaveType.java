/*
 * Base for image output formats: subclasses write a rendered image to a path, and imagePath builds
 * that path from the shared save parameters.
 */
package org.telralio.MSS;

import java.io.File;

import javax.media.jai.RenderedOp;

public abstract class ScanSaveType {
    public final CommonScanSaveParams commonParams;

    protected ScanSaveType(CommonScanSaveParams commonParams) {
        this.commonParams = commonParams;
    }

    public abstract void createFile(RenderedOp ro, String imgPath);

    public String imagePath(String prefix) {
        return imagePath(prefix, "");
    }

    /**
     * Prefix "scan", filename suffix "_a", path suffix "_r" and extension "tif" give
     * "scan_a_r.tif" in the output directory, or in the working directory when none is set; a null
     * filename suffix counts as empty.
     */
    public String imagePath(String prefix, String pathSuffix) {
        File parentDir = commonParams.outputDirectory;
        if (parentDir == null)
            parentDir = new File(System.getProperty("user.dir"));

        String suffix =
            ((commonParams.filenameSuffix != null)?
             commonParams.filenameSuffix : "") + pathSuffix;

        String filename = prefix + suffix + "." +
            this.commonParams.filenameExtension;

        return new File(parentDir, filename).getPath();
    }
}
