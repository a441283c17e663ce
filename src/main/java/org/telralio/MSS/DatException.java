/*
 * Checked exception for data errors, carrying a message and an optional cause; the one-argument
 * form passes a null cause.
 */
package org.telralio.MSS;

public class DatException extends Exception {
    public DatException(String errorString, Throwable cause)
    {
	super(errorString, cause);
    }
    public DatException(String errorString) { this (errorString, null); }
}
