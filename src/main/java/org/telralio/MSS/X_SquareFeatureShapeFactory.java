/*
 * Maps SquareFeatureShapeFactory to and from XML; the type carries no data.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_SquareFeatureShapeFactory extends XMLHandlerStd {
	
	public X_SquareFeatureShapeFactory() throws XMLUnhandledTypeException {
		super(SquareFeatureShapeFactory.class);
	}
	public String typeDescription() {
		String tyName = handledClass.getName();
		int lastDot = tyName.lastIndexOf(".");
		if (lastDot>=0)
			tyName = tyName.substring(lastDot + 1);
		return tyName + " is a flavor of " +
			"FeatureShapeFactory that produces square features.";
	}

	public Element schemaTypedef() throws XMLUnhandledTypeException {
		// The sequence is empty, so a valid element has no child elements.
		return XMLUtils.xsdComplexType(xmlTypeName(), 
		XMLUtils.xsdGrouping("sequence", new Element[] { } ));
	}

	public Object parseElement(Element element, XMLAltData altData)
		throws XMLParseException, XMLUnhandledTypeException {
		// Element content and altData are ignored, and each call returns a new factory.
		return new SquareFeatureShapeFactory();
	}
}
