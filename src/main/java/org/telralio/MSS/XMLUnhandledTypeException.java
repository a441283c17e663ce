/*
 * Checked error for a type that has no XML handler. It records the type name, taken from a class
 * or a plain string, in both the message and typeName.
 */
package org.telralio.MSS;

public class XMLUnhandledTypeException extends Exception {

    public final String typeName;

    public XMLUnhandledTypeException(Class nextClass) {
        super("XML unhandled type " + nextClass.getName());
        typeName = nextClass.getName();
    }

    public XMLUnhandledTypeException(String base) {
        super("XML unhandled type " + base);
        typeName = base;
    }
}
