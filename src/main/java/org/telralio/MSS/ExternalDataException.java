/*
 * Checked exception for external data problems, built from a message, a cause, or both.
 */
package org.telralio.MSS;

public class ExternalDataException extends Exception {
  public ExternalDataException(String msg, Throwable cause) {
    super(msg, cause);
  }
  public ExternalDataException(String msg) { super(msg); }
  public ExternalDataException(Throwable cause) { super(cause); }
}
