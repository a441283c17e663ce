/*
 * File filter that matches whole file names against a regex, given either directly or built from a
 * list of extensions.
 */
package org.telralio.MSS;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class PatternFileFilter implements FileFilter {
  private final String patternStr;

  public PatternFileFilter(String[] extensions) {
    this(genPattern(extensions));
  }

  public PatternFileFilter(String patternStr) {
    this.patternStr = patternStr;
  }  

  public boolean accept(File f) {
    String name = f.getName();
    return Pattern.matches(patternStr, name);
  }

  private static String genPattern(String[] extensions) {
    // generate regex
    StringBuffer buff = new StringBuffer(".*\\.("+extensions[0]);
    for (int i = 1; i < extensions.length; i++) {
      buff.append('|'+extensions[i]);
    }
    buff.append(")\\z"); // string terminator
    return buff.toString();
  }

}
