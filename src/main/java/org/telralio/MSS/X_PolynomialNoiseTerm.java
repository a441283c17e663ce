/*
 * Reads a PolynomialNoiseTerm from an element with float children named exponent and stddev, and
 * publishes the matching schema sequence.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_PolynomialNoiseTerm extends XMLHandlerStd {
    public X_PolynomialNoiseTerm() throws XMLUnhandledTypeException {
	super(PolynomialNoiseTerm.class, true);
    }
    public String typeDescription() {
	String name = handledClass.getName();
	int lastDot = name.lastIndexOf(".");
	if (lastDot >= 0) name = name.substring(lastDot + 1);
	return name + " Describes a term in a noise " +  "polynomial.";
    }
    public Element schemaTypedef() throws XMLUnhandledTypeException {
	return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { XMLUtils.xsdElement("exponent", "xsd:float"), XMLUtils.xsdElement("stddev", "xsd:float") }));
    }
    public Object parseElement(Element elem, XMLAltData altData)
	throws XMLParseException, XMLUnhandledTypeException {
	// Each value is read from child text by XMLUtils.getChildFloat, in the same order as the
	// schema sequence and the constructor's arguments.
	float exponent = XMLUtils.getChildFloat(elem, "exponent");
	float stddev = XMLUtils.getChildFloat(elem, "stddev");
	return new PolynomialNoiseTerm(exponent, stddev);
    }
}
