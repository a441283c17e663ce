package org.telralio.MSS;

/**
 * Accepts files whose name ends in "." and the extension, e.g. "txt" accepts "a.txt".
 */
public class FileExtensionFilter extends PatternFileFilter {
  public FileExtensionFilter(String extension) {
    super(new String[] {extension});
  }
}
