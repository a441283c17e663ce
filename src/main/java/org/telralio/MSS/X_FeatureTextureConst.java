package org.telralio.MSS;

import java.awt.image.RenderedImage;

import org.jdom.Element;

/**
 * The XMLHandler for FeatureTextureConst implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FeatureTextureConst extends XMLHandlerStd
{

    // // // instance fields

    private XMLChildFilter imageFilter = null;
    
    // // // constructors
    
    // create a handler for the FeatureTextureConst class
    public X_FeatureTextureConst() throws XMLUnhandledTypeException
    {
        super(FeatureTextureConst.class);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " is an implementation of FeatureTexture that is based upon a constant image, usually read from an image file.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // The child name "image" must stay the same as the name given to the filter in
        // parseElement.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            getHandler(RenderedImage.class).schemaInContext("image", false, true) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The filter selects the "image" child. It is built once and reused.
        if (imageFilter == null) { imageFilter = getHandler(RenderedImage.class).getXMLChildFilter("image", true); }
        RenderedImage image = (RenderedImage)getHandler(RenderedImage.class).parseChildren(element, imageFilter, altData, true);
        return new FeatureTextureConst(image); 
    }
    
}
