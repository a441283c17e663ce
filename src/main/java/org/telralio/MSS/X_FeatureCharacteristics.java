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
    
    // // // constructors
    
    // create a handler for the FeatureCharacteristics class
    public X_FeatureCharacteristics() throws XMLUnhandledTypeException
    {
        super(FeatureCharacteristics.class);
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
            getHandler(FeatureShapeFactory.class).schemaInContext(false, false),
            getHandler(FeatureTexture.class).schemaInContext(false, false) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The schema limits row and col to positive integers, and they are read here as int.
        int row = XMLUtils.getChildInteger(element, "row");
        int col = XMLUtils.getChildInteger(element, "col");
        // Each filter is built on first use and kept for later parses.
        if (factoryFilter == null) { factoryFilter = getHandler(FeatureShapeFactory.class).getXMLChildFilter(false); }
        FeatureShapeFactory shapeFactory = (FeatureShapeFactory)getHandler(FeatureShapeFactory.class).parseChildren(element, factoryFilter, altData, false);
        if (textureFilter == null) { textureFilter = getHandler(FeatureTexture.class).getXMLChildFilter(false); }
        FeatureTexture texture = (FeatureTexture)getHandler(FeatureTexture.class).parseChildren(element, textureFilter, altData, false);
        // Constructor arguments follow the schema order: row, col, shape factory, texture.
        return new FeatureCharacteristics(row, col, shapeFactory, texture); 
    }
    
}
