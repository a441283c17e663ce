/*
 * Maps a SpotterTipFunction to and from XML, with a tipTexture child described by the
 * ImageFunction handler and optional location effects. parseElement passes the parsed
 * ImageFunction straight to the constructor. It calls setLocationEffects only when that child
 * yields a non-null object. Both filters are built on the first parse and reused afterwards.
 */
package org.telralio.MSS;

import javax.media.jai.ImageFunction;

import org.jdom.Element;

public class X_SpotterTipFunction extends XMLHandlerStd {
	private XMLChildFilter locEffFilter = null;
	private XMLChildFilter funcFilter = null;
	
	public X_SpotterTipFunction() throws XMLUnhandledTypeException {
		super(SpotterTipFunction.class);
	}
	public String typeDescription() {
		String tyName = handledClass.getName();
		int lastDot = tyName.lastIndexOf(".");
		if (lastDot>=0)
			tyName = tyName.substring(lastDot + 1);
		return tyName + " is implementation of " +
			"SpotterTip that uses an ImageFunction.";
	}

	/**
	 * This is the SpotterTipConst shape without physicalTextureSize, with an ImageFunction instead
	 * of an image under tipTexture.
	 */
	public Element schemaTypedef() throws XMLUnhandledTypeException {
		return XMLUtils.xsdComplexType(xmlTypeName(), 
			XMLUtils.xsdGrouping("sequence", new Element[] {
			getHandler(ImageFunction.class).schemaInContext("tipTexture", true, false),
			getHandler(SpotterTipLocationEffects.class).schemaInContext(false, false) } ));
	}

	public Object parseElement(Element element, XMLAltData altData)
		throws XMLParseException, XMLUnhandledTypeException {
		if (funcFilter==null)
			funcFilter = getHandler(ImageFunction.class).getXMLChildFilter("tipTexture", false);
		ImageFunction imageFunction = (ImageFunction) getHandler(ImageFunction.class).parseChildren(
			element, funcFilter, altData, false);
		SpotterTipFunction stf = new SpotterTipFunction(imageFunction);
		if (locEffFilter==null)
			locEffFilter = getHandler(SpotterTipLocationEffects.class).getXMLChildFilter(false);
		SpotterTipLocationEffects ste = (SpotterTipLocationEffects) getHandler(SpotterTipLocationEffects.class).parseChildren(element, locEffFilter, altData, false); 
		if (ste!=null)
			stf.setLocationEffects(ste);
		return stf;
	}
}
