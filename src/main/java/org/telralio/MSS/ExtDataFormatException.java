/*
 * Checked exception whose message names the external data item, its raw text and the target type;
 * type must not be null because its name is read.
 */
package org.telralio.MSS;

public class ExtDataFormatException extends Exception {
  public ExtDataFormatException(String dname, String value, Class type) {
    super("Format error in external data " + dname + "; text = \"" + value
	  + "\"; type = " + type.getName());
  }
}
