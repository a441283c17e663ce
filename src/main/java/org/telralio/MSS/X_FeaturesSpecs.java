package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for FeaturesSpecs implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FeaturesSpecs extends XMLHandlerStd
{

    // // // instance fields

    private XMLChildFilter factoryFilter = null;
    private XMLChildFilter textureFilter = null;
    
    // // // constructors
    
    // create a handler for the FeaturesSpecs class
    public X_FeaturesSpecs() throws XMLUnhandledTypeException
    {
        super(FeaturesSpecs.class, true);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " contains general specifications of features that are global to the array.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // The names "defaultShapeFactory" and "defaultTexture" must match the names given to the
        // filters in parseElement.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            XMLUtils.xsdElement("featureSize", "xsd:float"),
            XMLUtils.xsdElement("featureCellSizeX", "xsd:float"),
            XMLUtils.xsdElement("featureCellSizeY", "xsd:float"),
            getHandler(FeatureShapeFactory.class).schemaInContext("defaultShapeFactory", false, false),
            getHandler(FeatureTexture.class).schemaInContext("defaultTexture", false, false) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The three size values are required, and no defaults are applied.
        float featureSize = XMLUtils.getChildFloat(element, "featureSize");
        float featureCellSizeX = XMLUtils.getChildFloat(element, "featureCellSizeX");
        float featureCellSizeY = XMLUtils.getChildFloat(element, "featureCellSizeY");
        // Each filter is built once, selecting its child by the same name the schema declares.
        if (factoryFilter == null) { factoryFilter = getHandler(FeatureShapeFactory.class).getXMLChildFilter("defaultShapeFactory", false); }
        FeatureShapeFactory shapeFactory = (FeatureShapeFactory)getHandler(FeatureShapeFactory.class).parseChildren(element, factoryFilter, altData, false);
        if (textureFilter == null) { textureFilter = getHandler(FeatureTexture.class).getXMLChildFilter("defaultTexture", false); }
        FeatureTexture texture = (FeatureTexture)getHandler(FeatureTexture.class).parseChildren(element, textureFilter, altData, false);
        // Constructor arguments follow the schema order: three sizes, then shape factory, then
        // texture.
        return new FeaturesSpecs(featureSize, featureCellSizeX, featureCellSizeY, shapeFactory, texture);
    }

}
