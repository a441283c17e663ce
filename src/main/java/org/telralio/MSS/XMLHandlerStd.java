/*
 * Base for single-occurrence handlers that each get a named schema type, named after the class
 * name following the last dot. Subclasses supply the typedef and the parser. The back-reference
 * flag is fixed at construction and defaults to off.
 */
package org.telralio.MSS;

import org.jdom.Element;

abstract  public class XMLHandlerStd extends XMLHandler {


    private final boolean allowBackwardRef;

    public XMLHandlerStd(Class nextClass, boolean allowRef) {
        super(nextClass);
        allowBackwardRef = allowRef;
    }

    public XMLHandlerStd(Class nextClass) {
        this(nextClass, false);
    }

    abstract protected Element schemaTypedef() throws  XMLUnhandledTypeException;

    abstract protected  Object parseElement(Element child, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException;

    public String xmlTypeName() {
        String className = handledClass().getName();
        int ndx = className.lastIndexOf(".");
        return (ndx == -1) ? className : className.substring(ndx+1);
    }

    protected boolean allowBackwardRef() {
        return allowBackwardRef;
    }

    /**
     * allowMultiple and needsTypedef are final, so subclasses cannot change them.
     */
    final protected boolean allowMultiple() {
        return false;
    }
   final protected boolean needsTypedef() {
        return true;
    }



}
