package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for FeaturesIntensitiesImpl implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FeaturesIntensitiesImpl extends XMLHandlerStd
{

    // // // instance fields

    private XMLChildFilter filter = null;
    
    // // // constructors
    
    // create a handler for the FeaturesIntensitiesImpl class
    public X_FeaturesIntensitiesImpl()
    {
        super(FeaturesIntensitiesImpl.class);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " is a standard implmentation of FeaturesIntensities that uses a constant multiple dimension array of pixel values.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // The child name "rawIntensitiesData" must match the name used for the filter in
        // parseElement.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { 
            getHandler(RawIntensitiesData.class).schemaInContext("rawIntensitiesData", true, false) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // This filter is built directly from the child name, not obtained from the handler, so it
        // depends on that name staying in step with the schema.
        if (filter == null) { filter = new XMLChildFilter("rawIntensitiesData", false, true); }
        RawIntensitiesData rawIntensitiesData = (RawIntensitiesData)getHandler(RawIntensitiesData.class).parseChildren(
            element, filter, altData, true);
        return new FeaturesIntensitiesImpl(rawIntensitiesData);
    }

}
