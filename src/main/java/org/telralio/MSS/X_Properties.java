/*
 * Handler that builds a Properties object from the property children of an element, each child
 * giving one key and its value as attributes, and that describes this form as a schema type.
 */
package org.telralio.MSS;

import java.util.Iterator;
import java.util.Properties;

import org.jdom.Element;

/**
 * Reads a java.util.Properties from property children, each with a key and a value attribute.
 */
public class X_Properties extends XMLHandlerStd {
    public X_Properties() {
	super(Properties.class);
    }
    public String typeDescription() {
	return "Standard java " + handledClass.getName() + " class.";
    }
    public Element schemaTypedef() {
	// An anonymous type for the property element, holding only its two required attributes.
	Element type = XMLUtils.xsdComplexType(null, null);
	type.addContent(XMLUtils.xsdAttribute("key", "xsd:string", true));
	type.addContent(XMLUtils.xsdAttribute("value", "xsd:string", true));
	Element property = XMLUtils.xsdElement("property", type, false);
	property.setAttribute("maxOccurs", "unbounded");
	return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { property }));
    }
    public Object parseElement(Element elem, XMLAltData altData) 
	throws XMLParseException {
	Properties props = new Properties();
	// A later property with the same key replaces an earlier one.
	for (Iterator it = elem.getChildren("property").iterator(); it.hasNext();) {
	    Element p = (Element) it.next();
	    String key = p.getAttributeValue("key");
	    String value = p.getAttributeValue("value");
	    // No property children give an empty Properties; a single missing attribute fails the
	    // whole parse and points at that property.
	    if (key == null || value == null)
		throw new XMLParseException("Missing \"key\" or \"value\" attribute", p);
	    props.setProperty(key, value);
	}
	return props;
    }
}
