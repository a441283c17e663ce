/*
 * Maps a Scanner to and from XML. The schema is a sequence of pixelSize, noiseFunction, a gBlur
 * element built inline from kernelSize and stdDev, and scanSaveType entries. parseElement builds
 * the Scanner from pixelSize and the save types first. It then applies noise and blur through
 * setters only when their children are present, so a missing child leaves the Scanner as its
 * constructor set it. Filters are created on first use and cached.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_Scanner extends XMLHandlerStd {
	private XMLChildFilter psFilter = null;
	private XMLChildFilter ssFilter = null;
	private XMLChildFilter nfFilter = null;
	
	public X_Scanner() throws XMLUnhandledTypeException {
		super(Scanner.class);
	}
	public String typeDescription() {
		String tyName = handledClass.getName();
		int lastDot = tyName.lastIndexOf(".");
		if (lastDot>=0)
			tyName = tyName.substring(lastDot + 1);
		return tyName + " is an image scanner class, " +
			"used by Scan class (which calls saveImages method).";
	}

	public Element schemaTypedef() throws XMLUnhandledTypeException {
		// gBlur has no handler of its own, so its anonymous complex type is assembled here and
		// read by hand in parseElement.
		Element blurSchema;

		Element kernelElement = XMLUtils.xsdElement("kernelSize", "xsd:int" );
		Element stdDev =  XMLUtils.xsdElement("stdDev", "xsd:float");
		Element gBlurType = XMLUtils.xsdComplexType(null, XMLUtils.xsdGrouping("sequence", new Element[] {
			kernelElement, stdDev } ));
		blurSchema = XMLUtils.xsdElement("gBlur", gBlurType, false);
		return XMLUtils.xsdComplexType(xmlTypeName(), 
		XMLUtils.xsdGrouping("sequence", new Element[] {
		getHandler(float.class).schemaInContext("pixelSize", true, true),
		getHandler(PointModifyFunction.class).schemaInContext("noiseFunction", false, true),
		blurSchema,
		getHandler(ScanSaveType[].class).schemaInContext("scanSaveType", true, false)
		}));
	}

	public Object parseElement(Element element, XMLAltData altData)
		throws XMLParseException, XMLUnhandledTypeException {
		if (psFilter==null)
			psFilter = new XMLChildFilter("pixelSize", true, false);
		Float pixelSizeF = (Float) getHandler(float.class).parseChildren(element, psFilter, altData, true);

		if (ssFilter==null)
			ssFilter = getHandler(ScanSaveType[].class).getXMLChildFilter("scanSaveType", false);
		ScanSaveType[] sst = (ScanSaveType[]) getHandler(ScanSaveType[].class).parseChildren(element, ssFilter, altData, true);

		Scanner scanner = new Scanner(sst, pixelSizeF);
		if (nfFilter==null)
			nfFilter = getHandler(PointModifyFunction.class).getXMLChildFilter("noiseFunction", true);
		PointModifyFunction nf = (PointModifyFunction) getHandler(PointModifyFunction.class).parseChildren(element, nfFilter, altData, false);
		if (nf!=null)
			scanner.setNoiseFunction(nf);
		
		// Only the first gBlur child is examined; when it exists, both kernelSize and stdDev are
		// read with no fallback value.
		Element gBlurElement = element.getChild("gBlur");
		if (gBlurElement!=null) {
			int kernelSize = XMLUtils.getChildInteger(gBlurElement, "kernelSize");
			float stdDev = XMLUtils.getChildFloat(gBlurElement, "stdDev");
			scanner.setBlur(kernelSize, stdDev);
		}
		
		return scanner;
	}
}
