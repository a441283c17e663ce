/*
 * Maps a Scan to and from XML. schemaTypedef describes a Scan as a sequence of a microarray, a
 * scanner, a gain and a fileStem, each typed by the handler registered for its class. parseElement
 * reads those children back through the same handlers and builds the Scan from them. The four
 * child filters are built lazily on the first parse and kept in fields, so later parses reuse
 * them.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_Scan extends XMLHandlerStd {
	private XMLChildFilter scannerFilter = null;
	private XMLChildFilter microarrayFilter = null;
	private XMLChildFilter fileStemFilter = null;
	private XMLChildFilter gainFilter = null;

	public X_Scan() throws XMLUnhandledTypeException {
		super(Scan.class);
	}
	/**
	 * Strips the package prefix, so "org.telralio.MSS.Scan" gives "Scan". With no dot,
	 * lastIndexOf returns -1 and the name is kept whole.
	 */
	public String typeDescription() {
		String tyName = handledClass.getName();
		int lastDot = tyName.lastIndexOf(".");
		if (lastDot>=0)
			tyName = tyName.substring(lastDot + 1);
		return tyName + " is the top class in the " +
			"hierarchy of data describing a simulated microarray scan.";
	}

	public Element schemaTypedef() throws XMLUnhandledTypeException {
		Element gainElement = XMLUtils.xsdElement("gain", "xsd:float");
		gainElement.setAttribute("minOccurs", "0");
		gainElement.setAttribute("default", "1");
		// The sequence is assembled from other handlers' schemaInContext output, so a change in
		// how PendingRenderedOp, Scanner, Float or String describe themselves changes this type as
		// well.
		return XMLUtils.xsdComplexType(xmlTypeName(), 
		XMLUtils.xsdGrouping("sequence", new Element[] {
		getHandler(PendingRenderedOp.class).schemaInContext("microarray", true, false),
		getHandler(Scanner.class).schemaInContext(true, false),
		getHandler(Float.class).schemaInContext("gain", false, true), 
		getHandler(String.class).schemaInContext("fileStem", true, true) }));
	}

	public Object parseElement(Element element, XMLAltData altData)
		throws XMLParseException, XMLUnhandledTypeException {
		// fileStem, scanner and microarray are fetched with the last argument true and gain with
		// false, and only gain's null result is handled below.
		if (fileStemFilter==null)
			fileStemFilter = getHandler(String.class).getXMLChildFilter("fileStem", true);
		String fileStem = (String) getHandler(String.class).parseChildren(
			element, fileStemFilter, altData, true);
		if (scannerFilter==null)
			scannerFilter = getHandler(Scanner.class).getXMLChildFilter(false);
		Scanner scanner = (Scanner) getHandler(Scanner.class).parseChildren(
			element, scannerFilter, altData, true);
		if (gainFilter==null)
			gainFilter = getHandler(Float.class).getXMLChildFilter("gain", true);
		Float gainf = (Float) getHandler(Float.class).parseChildren(element, gainFilter, altData, false);
		// gain is optional and defaults to 1
		float gain = (gainf!=null) ? gainf.floatValue() : 1;
		if (microarrayFilter==null)
			microarrayFilter = getHandler(PendingRenderedOp.class).getXMLChildFilter("microarray", false);
		PendingRenderedOp microarray = 
			(PendingRenderedOp) getHandler(PendingRenderedOp.class).parseChildren(
			element, microarrayFilter, altData, true);
		// The constructor takes microarray, scanner, fileStem and gain in that order, which is not
		// the order the children were read above.
		return new Scan(microarray, scanner, fileStem, gain);
	}
}
