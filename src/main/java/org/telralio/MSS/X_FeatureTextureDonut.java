package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for FeatureTextureDonut implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FeatureTextureDonut extends XMLHandlerStd
{

    // // // constructors
    
    // create a handler for the FeatureTextureDonut class
    public X_FeatureTextureDonut() throws XMLUnhandledTypeException
    {
        super(FeatureTextureDonut.class, true);
    }

    // // // instance methods
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // Both values are required, and parseElement applies no defaults for them.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            XMLUtils.xsdElement("widthFraction", "xsd:float"),
            XMLUtils.xsdElement("intensityRatio", "xsd:float") }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // Values are passed to the constructor in schema order: widthFraction, then
        // intensityRatio.
        float widthFraction = XMLUtils.getChildFloat(element, "widthFraction");
        float intensityRatio = XMLUtils.getChildFloat(element, "intensityRatio");
        return new FeatureTextureDonut(widthFraction, intensityRatio);
    }

}
