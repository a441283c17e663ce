package org.telralio.MSS;

import javax.media.jai.ImageFunction;

import org.jdom.Element;

/**
 * The XMLHandler for FeatureTextureFunction implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FeatureTextureFunction extends XMLHandlerStd
{

    // // // instance fields

    private XMLChildFilter imfFilter = null;
    
    // // // constructors
    
    // create a handler for the FeatureTextureFunction class
    public X_FeatureTextureFunction() throws XMLUnhandledTypeException
    {
        super(FeatureTextureFunction.class);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " is an implementation of FeatureTexture, generated from an ImageFunction.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // scale is optional. Its default of 1.0 is applied only in parseElement and is not
        // declared in the schema.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            getHandler(ImageFunction.class).schemaInContext(true, true),
            XMLUtils.xsdElement("scale", "xsd:float", false) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The ImageFunction filter is built on the first parse and reused.
        if (imfFilter == null) { imfFilter = getHandler(ImageFunction.class).getXMLChildFilter(true); }
        ImageFunction function = (ImageFunction)getHandler(ImageFunction.class).parseChildren(element, imfFilter, altData, true);
        // A missing scale yields 1.0f.
        float scale = XMLUtils.getChildFloat(element, "scale", 1.0f);
        return new FeatureTextureFunction(function, scale); 
    }
    
}
