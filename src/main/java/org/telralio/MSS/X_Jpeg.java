package org.telralio.MSS;

import org.jdom.Element;

/**
   This class is an implementation of XMLHandlerStd for Jpeg.<p>
*/
public class X_Jpeg extends XMLHandlerStd {

    /**
     Pass-through to XMLHandlerStd.
    */
    public X_Jpeg() {
        super(Jpeg.class);
    }

    /**
     Description of handled type.
    */
    public String typeDescription() {
        String tn = handledClass.getName();
        int lastPeriod = tn.lastIndexOf(".");
        if (lastPeriod >= 0) 
            tn = tn.substring(lastPeriod + 1);
        return tn + " type for saving an image as a " +
            "JPEG file.";
    }

    /**
     @return Element with typedef for this type of class.
    */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        Element resize = XMLUtils.xsdElement("resizeFactor", "xsd:float", false);
        // Keep this schema default in step with the 1.0f fallback used in parseElement.
        resize.setAttribute("default", "1");
        Element seq = XMLUtils.xsd("sequence");
        X_CommonScanSaveParams.addSchemaCommonParams(seq, Jpeg.defaultFilenameExtension);
        seq.addContent(resize);
        return XMLUtils.xsdComplexType(xmlTypeName(), seq);
    }

    /**
       Returns Jpeg object from DOM element.
    */
    public Object parseElement(Element elem, XMLAltData alt) throws XMLParseException,
                                                                      XMLUnhandledTypeException  {
        // A missing resizeFactor means 1.0, the same as the schema default.
        float resizeFactor = XMLUtils.getChildFloat(elem, "resizeFactor", 1.0f);
        CommonScanSaveParams csp = X_CommonScanSaveParams.parseCommonParams(elem, Jpeg.defaultFilenameExtension, alt);
        return new Jpeg(csp, resizeFactor);
    }
    
}
