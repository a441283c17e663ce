package org.telralio.MSS;

import org.jdom.Element;

/**
   This class is an implementation of XMLHandlerStd for GrayscaleTiffs.<p>
*/
public class X_GrayscaleTiffs extends XMLHandlerStd {

    /**
     Pass-through to XMLHandlerStd.
    */
    public X_GrayscaleTiffs() {
        super(GrayscaleTiffs.class);
    }

    /**
     Description of handled type.
    */
    public String typeDescription() {
        String tn = handledClass.getName();
        int lastPeriod = tn.lastIndexOf(".");
        if (lastPeriod >= 0) 
            tn = tn.substring(lastPeriod + 1);
        return tn + " type for saving each channel of an image as a " +
            "grayscale integer TIFF file.";
    }

    /**
     @return Element with typedef for this type of class.
    */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        Element numBits = XMLUtils.xsdElement("numBits", "xsd:int", false);
        // Keep this schema default in step with the 16 used in parseElement.
        numBits.setAttribute("default", "16");
        Element seq = XMLUtils.xsd("sequence");
        // The same extension as in parseElement.
        X_CommonScanSaveParams.addSchemaCommonParams(seq, GrayscaleTiffs.defaultFilenameExtension);
        seq.addContent(numBits);
        return XMLUtils.xsdComplexType(xmlTypeName(), seq);
    }

    /**
       Returns GrayscaleTiffs object from DOM element.
    */
    public Object parseElement(Element elem, XMLAltData alt) throws XMLParseException,
                                                                      XMLUnhandledTypeException  {
        int numBits = XMLUtils.getChildInteger(elem, "numBits", 16);
        CommonScanSaveParams csp = X_CommonScanSaveParams.parseCommonParams(elem,
            GrayscaleTiffs.defaultFilenameExtension, alt);
        return new GrayscaleTiffs(csp, numBits);
    }
    
}
