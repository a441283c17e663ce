package org.telralio.MSS;

import java.io.File;

import org.jdom.Element;

/**
 * Reads a java.io.File from the element text, a path. A relative path is taken against the
 * working directory, not the XML file.
 */
public class X_File extends XMLHandlerStd {

    public X_File() {
        super(File.class);
    }

    public String typeDescription() {
        return "Standard java " + handledClass.getName() + " class: a file or directory path, "
            + "relative paths taken against the working directory.";
    }

    public Element schemaTypedef() {
        Element restrict = XMLUtils.xsd("restriction");
        restrict.setAttribute("base", "xsd:string");
        return XMLUtils.xsdSimpleType(xmlTypeName(), restrict);
    }

    public Object parseElement(Element elem, XMLAltData altData) throws XMLParseException {
        return new File(elem.getTextTrim());
    }
}
