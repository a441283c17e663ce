package org.telralio.MSS;

import org.jdom.Element;

/**
 * The XMLHandler for IFunctionFromName: an ImageFunction whose class is named in the XML. The
 * named class needs a public no-argument constructor.
 */
public class X_IFunctionFromName extends XMLHandlerStd
{
    public X_IFunctionFromName()
    {
        super(IFunctionFromName.class);
    }

    public String typeDescription()
    {
        String name = handledClass.getName();
        int i = name.lastIndexOf(".");
        if (i >= 0) { name = name.substring(i+1); }
        return name + " is an ImageFunction created from the full name of a class implementing ImageFunction.";
    }

    public Element schemaTypedef() throws XMLUnhandledTypeException
    {
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] {
            XMLUtils.xsdElement("className", "xsd:string") }));
    }

    public Object parseElement(Element element, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException
    {
        String className = XMLUtils.getChildString(element, "className").trim();
        // Lookup, construction and cast failures all become parse errors naming the class.
        try { return new IFunctionFromName(className); }
        catch (Exception e) { throw new XMLParseException("Cannot create image function " + className, element, e); }
    }
}
