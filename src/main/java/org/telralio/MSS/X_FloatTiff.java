package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for FloatTiff implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FloatTiff extends XMLHandlerStd
{

    // // // constructors
    
    // create a handler for the FloatTiff class
    public X_FloatTiff()
    {
        super(FloatTiff.class);
    }

    // // // instance methods

    public String typeDescription()
    {
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " is an image file format that stores all channels as floats in one file.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        Element sequence = XMLUtils.xsd("sequence");
        // The extension passed here must match the one passed to parseCommonParams, so the
        // schema and parsing describe the same parameters.
        X_CommonScanSaveParams.addSchemaCommonParams(sequence, FloatTiff.defaultFilenameExtension);
        return XMLUtils.xsdComplexType(xmlTypeName(), sequence);
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // All fields come from the common parameter block. This type adds none of its own.
        CommonScanSaveParams param = X_CommonScanSaveParams.parseCommonParams(element, FloatTiff.defaultFilenameExtension, altData);
        return new FloatTiff( param );
    }

}
