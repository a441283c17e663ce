package org.telralio.MSS;

/** Recreates an external data object from its (String)
 * representation. */
public interface ExternalDataFactory {
  
    /** Given a <code>type</code> class and the <code>object</code>'s
	String representation, create a working instance of that
	class <code>type</code> */
    public Object getExternalData(String object, Class type)
	throws ExternalDataException;
}
