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
    
    /**
     * Class objects cached after the first lookup by name, usable before super() runs.
     */
    static Class featureTextureConstClass;
    static Class renderedImageClass;

    // // // constructors
    
    // create a handler for the FeatureTextureConst class
    public X_FeatureTextureConst() throws XMLUnhandledTypeException
    {
        // An inline lookup is needed because nothing may run before super().
        super((featureTextureConstClass == null) ? (featureTextureConstClass = classForName("org.telralio.MSS.FeatureTextureConst")) : featureTextureConstClass);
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
            getHandler((renderedImageClass == null) ? (renderedImageClass = classForName("java.awt.image.RenderedImage")) : renderedImageClass).schemaInContext("image", false, true) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The filter selects the "image" child. It is built once and reused.
        if (imageFilter == null) { imageFilter = getHandler((renderedImageClass == null) ? (renderedImageClass = classForName("java.awt.image.RenderedImage")) : renderedImageClass).getXMLChildFilter("image", true); }
        RenderedImage image = (RenderedImage)getHandler((renderedImageClass == null) ? (renderedImageClass = classForName("java.awt.image.RenderedImage")) : renderedImageClass).parseChildren(element, imageFilter, altData, true);
        return new FeatureTextureConst(image); 
    }
    
    // // // static methods
    
    static Class classForName(String name)
    {
        // Converts ClassNotFoundException into NoClassDefFoundError so no checked exception
        // escapes into constructors.
        try { return Class.forName(name); }
        catch (ClassNotFoundException noClass) { throw new NoClassDefFoundError(noClass.getMessage()); }
    }
    
}
