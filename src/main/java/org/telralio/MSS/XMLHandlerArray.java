/*
 * Handles an array type by handing element parsing and the type name to its component's handler.
 * It always allows multiple occurrences, so XMLHandler.parseChildren builds a Java array, and it
 * emits no typedef of its own.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class XMLHandlerArray extends XMLHandler {

    private final XMLHandler componentHandler;

    protected boolean allowMultiple() {
        return true;
    }

    /**
     * Back references are allowed exactly when the component allows them.
     */
    protected boolean  allowBackwardRef() {
        return componentHandler.allowBackwardRef();
    }

    protected boolean needsTypedef() {
        return false;
    }
    protected XMLHandlerArray(Class nextClass, XMLHandler handler) throws XMLUnhandledTypeException {
        super(nextClass);
        componentHandler = handler;
    }

    protected Object parseElement(Element child, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException {
        return componentHandler.parseElement( child, altData);
    }

    public String xmlTypeName() {
        return componentHandler.xmlTypeName();
    }

}
