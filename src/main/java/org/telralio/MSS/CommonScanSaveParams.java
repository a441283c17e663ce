package org.telralio.MSS;

import java.io.File;

/**
   Filename suffix, filename extension and output directory used when saving scans.
   The two-argument form saves into the current working directory.
 */
public class CommonScanSaveParams {
  /**
   * Immutable once constructed.
   */
  public final String filenameSuffix, filenameExtension;
  public final File outputDirectory;
  public CommonScanSaveParams ( String filenameSuffix, String filenameExtension, File outputDirectory ) {
    this.filenameSuffix = filenameSuffix; this.filenameExtension = filenameExtension; this.outputDirectory = outputDirectory;
  }
  public CommonScanSaveParams ( String filenameSuffix, String filenameExtension ) {
    // The working directory is read when the object is constructed, so later changes to user.dir
    // do not affect it.
    this(filenameSuffix, filenameExtension, new File(System.getProperty("user.dir")));
  }
};
