package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for FeatureCharacteristics implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FeatureCharacteristics extends XMLHandlerStd
{

    // // // instance fields

    private XMLChildFilter factoryFilter = null;
    private XMLChildFilter textureFilter = null;
    
    /**
     * Class objects are looked up by name on first use and then shared by all instances.
     */
    static Class featureCharacteristicsClass;
    static Class featureShapeFactoryClass;
    static Class featureTextureClass;

    // // // constructors
    
    // create a handler for the FeatureCharacteristics class
    public X_FeatureCharacteristics() throws XMLUnhandledTypeException
    {
        // The lookup is inline because super() must come first in the constructor.
        super((featureCharacteristicsClass == null) ? (featureCharacteristicsClass = classForName("org.telralio.MSS.FeatureCharacteristics")) : featureCharacteristicsClass);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        // Keeps only the text after the last dot, so "org.telralio.MSS.FeatureCharacteristics"
        // gives "FeatureCharacteristics".
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " encapsulates characteristics for a specific feature.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // The schema order is row, col, shape factory, texture, and parseElement reads the same
        // children.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            XMLUtils.xsdElement("row", "xsd:positiveInteger"),
            XMLUtils.xsdElement("col", "xsd:positiveInteger"),
            getHandler((featureShapeFactoryClass == null) ? (featureShapeFactoryClass = classForName("org.telralio.MSS.FeatureShapeFactory")) : featureShapeFactoryClass).schemaInContext(false, false),
            getHandler((featureTextureClass == null) ? (featureTextureClass = classForName("org.telralio.MSS.FeatureTexture")) : featureTextureClass).schemaInContext(false, false) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The schema limits row and col to positive integers, and they are read here as int.
        int row = XMLUtils.getChildInteger(element, "row");
        int col = XMLUtils.getChildInteger(element, "col");
        // Each filter is built on first use and kept for later parses.
        if (factoryFilter == null) { factoryFilter = getHandler((featureShapeFactoryClass == null) ? (featureShapeFactoryClass = classForName("org.telralio.MSS.FeatureShapeFactory")) : featureShapeFactoryClass).getXMLChildFilter(false); }
        FeatureShapeFactory shapeFactory = (FeatureShapeFactory)getHandler((featureShapeFactoryClass == null) ? (featureShapeFactoryClass = classForName("org.telralio.MSS.FeatureShapeFactory")) : featureShapeFactoryClass).parseChildren(element, factoryFilter, altData, false);
        if (textureFilter == null) { textureFilter = getHandler((featureTextureClass == null) ? (featureTextureClass = classForName("org.telralio.MSS.FeatureTexture")) : featureTextureClass).getXMLChildFilter(false); }
        FeatureTexture texture = (FeatureTexture)getHandler((featureTextureClass == null) ? (featureTextureClass = classForName("org.telralio.MSS.FeatureTexture")) : featureTextureClass).parseChildren(element, textureFilter, altData, false);
        // Constructor arguments follow the schema order: row, col, shape factory, texture.
        return new FeatureCharacteristics(row, col, shapeFactory, texture); 
    }
    
    // // // static methods
    
    static Class classForName(String name)
    {
        // Wraps the checked exception in an Error so it can be called inside super().
        try { return Class.forName(name); }
        catch (ClassNotFoundException noClass) { throw new NoClassDefFoundError(noClass.getMessage()); }
    }
    
}
