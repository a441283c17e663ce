package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for FImageLayout implementable objects based upon the
 * generic XML capabilities framework class XMLHandlerStd. Most of the 
 * methods used by this class are inherited directly from that class, 
 * so see its relevant documentation for more information.
 *
**/
public class X_FImageLayout extends XMLHandlerStd
{

    // // // instance fields

    private XMLChildFilter filter = null;
    
    // // // constructors
    
    // create a handler for the FImageLayout class
    public X_FImageLayout() throws XMLUnhandledTypeException
    {
        super(FImageLayout.class, true);
    }

    // // // instance methods
    
    public String typeDescription()
    {
        // Strips the package prefix. For example, "org.telralio.MSS.FImageLayout" becomes
        // "FImageLayout", and a name with no dot is kept whole.
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " a variation on ImageLayout that uses 'float' values and is scalable for different resolutions.";
    }
    
    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        // minX and minY are optional with a default of 0, which matches the 0.0f defaults in
        // parseElement.
        Element minX = XMLUtils.xsdElement("minX", "xsd:float", false);
        minX.setAttribute("default", "0");
        Element minY = XMLUtils.xsdElement("minY", "xsd:float", false);
        minY.setAttribute("default", "0");
        // The choice accepts either explicit float bounds or an MaLayout element.
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("choice", new Element[] {
            XMLUtils.xsdGrouping("sequence", new Element[] {
                minX,
                minY,
                XMLUtils.xsdElement("width", "xsd:float"),
                XMLUtils.xsdElement("height", "xsd:float")}),
           getHandler(MaLayout.class).schemaInContext(false, false) }));
    }
    
    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        // The child filter is built on the first parse and reused afterwards.
        if (filter == null) { filter = getHandler(MaLayout.class).getXMLChildFilter(false); }
        MaLayout base = (MaLayout)getHandler(MaLayout.class).parseChildren(element, filter, altData, false);
        // An MaLayout child supplies only a size, so the origin is fixed at 0,0.
        if (base != null)
        {
            return new FImageLayout(0.0f, 0.0f, base.getWidth(), base.getHeight());
        }
        else
        {
            return new FImageLayout( XMLUtils.getChildFloat(element, "minX", 0.0f), 
                                     XMLUtils.getChildFloat(element, "minY", 0.0f), 
                                     XMLUtils.getChildFloat(element, "width"),
                                     XMLUtils.getChildFloat(element, "height"));
        }        
    }
    
}
