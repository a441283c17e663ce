/*
 * Maps SpotterTipLocationEffects to and from XML as three plain floats, tipWobble, deltaX and
 * deltaY, with no nested handlers or cached filters.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_SpotterTipLocationEffects extends XMLHandlerStd {

	public X_SpotterTipLocationEffects() throws XMLUnhandledTypeException {
		super(SpotterTipLocationEffects.class);
	}
	public String typeDescription() {
		String tyName = handledClass.getName();
		int lastDot = tyName.lastIndexOf(".");
		if (lastDot>=0)
			tyName = tyName.substring(lastDot + 1);
		return tyName + " is the encapsulation of " +
			"parameters that effect location of the spotter tip center.";
	}

	public Element schemaTypedef() throws XMLUnhandledTypeException {
		return XMLUtils.xsdComplexType(xmlTypeName(), 
		XMLUtils.xsdGrouping("sequence", new Element[] {
		XMLUtils.xsdElement("tipWobble", "xsd:float", false),
		XMLUtils.xsdElement("deltaX", "xsd:float", false),
		XMLUtils.xsdElement("deltaY", "xsd:float", false) }));
	}

	public Object parseElement(Element element, XMLAltData altData)
		throws XMLParseException, XMLUnhandledTypeException {
		// Each missing value becomes 0f, so an element holding only a deltaX of 2.5 yields deltaX
		// 2.5, deltaY 0 and tipWobble 0.
		float tipWobble = XMLUtils.getChildFloat(element, "tipWobble", 0f);
		float deltaX = XMLUtils.getChildFloat(element, "deltaX", 0f);
		float deltaY = XMLUtils.getChildFloat(element, "deltaY", 0f);
		// The constructor takes deltaX, deltaY and tipWobble, an order different from the schema
		// sequence.
		return new SpotterTipLocationEffects(deltaX, deltaY, tipWobble);
	}
}
