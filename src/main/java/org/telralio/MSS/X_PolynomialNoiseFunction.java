/*
 * Maps an XML element to a PolynomialNoiseFunction and describes that element's schema type. The
 * schema and the parser agree on three inputs: a rand child, term children and a
 * channelsIndependent boolean attribute whose default is true. parseElement reads the attribute
 * itself and hands the rand and term children to the handlers registered for Random and
 * PolynomialNoiseTerm arrays. It then builds the function from those three values.
 */
package org.telralio.MSS;

import java.util.Random;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.filter.Filter;

public class X_PolynomialNoiseFunction extends XMLHandlerStd {
    public X_PolynomialNoiseFunction() throws XMLUnhandledTypeException {
	super(PolynomialNoiseFunction.class, true);
    }
    public String typeDescription() {
	String name = handledClass.getName();
	// Strips the package prefix, so "org.telralio.MSS.PolynomialNoiseFunction" becomes
	// "PolynomialNoiseFunction"; a name with no dot is kept whole.
	int lastDot = name.lastIndexOf(".");
	if (lastDot >= 0) name = name.substring(lastDot + 1);
	return name + " is a custom JAI operation " +
	    "that adds Gaussian noise.";
    }
    public Element schemaTypedef() throws XMLUnhandledTypeException {
	Element channelsElem =
	    XMLUtils.xsdAttribute("channelsIndependent", "xsd:boolean", false);
	// The schema default matches the true that parseElement uses when the attribute is absent.
	channelsElem.setAttribute("default", "true");
	Element elem =
	    XMLUtils.xsdComplexType(xmlTypeName(),
				    XMLUtils.xsdGrouping("sequence",
							 new Element[] {
							     getHandler(Random.class).
							     schemaInContext("rand", false, false),
							     getHandler(PolynomialNoiseTerm[].class).
							     schemaInContext("term", true, true)
							 }));
	elem.addContent(channelsElem);
	return elem;
    }
    /**
     * These filters are static, so every instance shares them; the first parse builds them and
     * later parses reuse them.
     */
    static Filter randFilter = null;
    static Filter termsFilter = null;
    public Object parseElement(Element elem, XMLAltData altData) 
	throws XMLParseException, XMLUnhandledTypeException {
	boolean channelsIndependent = true; // default
	Attribute channelsAttr = elem.getAttribute("channelsIndependent");
	if (channelsAttr != null) {
	    try {
		channelsIndependent = channelsAttr.getBooleanValue();
	    } catch (DataConversionException ex) {
		// A value that JDOM can't read as a boolean becomes a parse error tied to this element.
		throw new XMLParseException("Attribute error", elem, ex);
	    }
	}
	if (randFilter == null)
	    randFilter = 
		getHandler(Random.class).
		getXMLChildFilter("rand", false);
	Random rand = 
	    (Random) getHandler(Random.class).
	    parseChildren(elem, randFilter, altData, false);
	// When there is no rand child the result is null, and an unseeded generator is used instead.
	if (rand == null) rand = new Random();
	if (termsFilter == null)
	    termsFilter =
		getHandler(PolynomialNoiseTerm[].class).
		getXMLChildFilter("term", false);
	PolynomialNoiseTerm[] terms = 
	    (PolynomialNoiseTerm[]) getHandler(PolynomialNoiseTerm[].class).
	    parseChildren(elem, termsFilter, altData, true);

	return new PolynomialNoiseFunction(rand, terms, channelsIndependent);
    }
}
