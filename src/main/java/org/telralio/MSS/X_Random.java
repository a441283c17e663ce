/*
 * Builds a java.util.Random from an element whose optional seed child fixes the generated
 * sequence.
 */
package org.telralio.MSS;

import java.util.Random;

import org.jdom.Element;

public class X_Random extends XMLHandlerStd {
    public X_Random() {
	super(Random.class);
    }
    public String typeDescription() {
	return "Standard java " + handledClass.getName() + " class.";
    }
    public Element schemaTypedef() {
	return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { XMLUtils.xsdElement("seed", "xsd:int", false) }));
    }
    public Object parseElement(Element elem, XMLAltData altData) 
	throws XMLParseException {
	String seedStr = elem.getChildText("seed");
	// With no seed child, getChildText returns null and the generator is unseeded. With a seed
	// such as 42, every run yields the same sequence. Text that isn't an integer becomes a parse
	// error.
	if (seedStr == null)
	    return new Random();
	else {
	    int seed;
	    try {
		seed = Integer.parseInt(seedStr);
	    } catch (NumberFormatException ex) {
		throw new XMLParseException("integer format error", elem, ex);
	    }
	    return new Random(seed);
	}
    }
}
