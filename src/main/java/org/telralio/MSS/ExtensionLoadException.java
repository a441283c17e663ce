/*
 * Checked exception for extension loading, with or without a cause.
 */
package org.telralio.MSS;

public class ExtensionLoadException extends Exception {
  public ExtensionLoadException(String msg) { super(msg); }
  public ExtensionLoadException(String msg, Throwable cause) { super(msg, cause); }
}
