package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for GradientFunction implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_GradientFunction extends XMLHandlerStd
{

    // // // constructors
    
    // create a handler for the GradientFunction class
    public X_GradientFunction() throws XMLUnhandledTypeException
    {
        super(GradientFunction.class, false);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        // Strips the package, so "org.telralio.MSS.GradientFunction" gives "GradientFunction".
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " is an ImageFunction for creating a linear intensity gradient, useful for background effects.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // All three values are required and have no defaults in parseElement.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            XMLUtils.xsdElement("gradientAngle", "xsd:float"), 
            XMLUtils.xsdElement("centerIntensity", "xsd:float"), 
            XMLUtils.xsdElement("rateOfIntensityChange", "xsd:float") }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        float gradientAngle = XMLUtils.getChildFloat(element, "gradientAngle");
        float centerIntensity = XMLUtils.getChildFloat(element, "centerIntensity");
        float rateOfIntensityChange = XMLUtils.getChildFloat(element, "rateOfIntensityChange");
        // Arguments keep the schema order: angle, center intensity, rate of change.
        return new GradientFunction(gradientAngle, centerIntensity, rateOfIntensityChange);
    }

}
