/*
 * Maps a SpotterTipConst to and from XML as a tipTexture image, a physicalTextureSize float and
 * optional location effects. The size is a plain xsd:float; the other children are described by
 * the handlers for their types. parseElement constructs the tip from the image and the size, then
 * attaches location effects only if that child parsed to a non-null value.
 */
package org.telralio.MSS;

import java.awt.image.RenderedImage;

import org.jdom.Element;

public class X_SpotterTipConst extends XMLHandlerStd {
	private XMLChildFilter locEffFilter = null;
	private XMLChildFilter imageFilter = null;
	
	public X_SpotterTipConst() throws XMLUnhandledTypeException {
		super(SpotterTipConst.class);
	}
	public String typeDescription() {
		String tyName = handledClass.getName();
		int lastDot = tyName.lastIndexOf(".");
		if (lastDot>=0)
			tyName = tyName.substring(lastDot + 1);
		return tyName + " is an implementation of " +
			"SpotterTip that uses a constant image.";
	}

	public Element schemaTypedef() throws XMLUnhandledTypeException {
		return XMLUtils.xsdComplexType(xmlTypeName(), 
		XMLUtils.xsdGrouping("sequence", new Element[] {
		getHandler(RenderedImage.class).schemaInContext("tipTexture", true, false),
		XMLUtils.xsdElement("physicalTextureSize", "xsd:float", false),
		getHandler(SpotterTipLocationEffects.class).schemaInContext(false, false) } ));
	}

	public Object parseElement(Element element, XMLAltData altData)
		throws XMLParseException, XMLUnhandledTypeException {
		if (imageFilter==null)
			imageFilter = getHandler(RenderedImage.class).getXMLChildFilter("tipTexture", false);
		// Required, as in the schema: a missing tipTexture is a parse error.
		RenderedImage tipImage = (RenderedImage) getHandler(RenderedImage.class).parseChildren(
			element, imageFilter, altData, true);
		// An absent physicalTextureSize gives 0f rather than an error.
		float physicalTextureSize = XMLUtils.getChildFloat(element, "physicalTextureSize", 0f);
		
		SpotterTipConst stc = new SpotterTipConst(tipImage, physicalTextureSize);
		if (locEffFilter==null)
			locEffFilter = getHandler(SpotterTipLocationEffects.class).getXMLChildFilter(false);
		// When no location-effects child is found, setLocationEffects is skipped and the tip keeps
		// what its constructor gave it.
		SpotterTipLocationEffects ste = (SpotterTipLocationEffects) getHandler(SpotterTipLocationEffects.class).parseChildren(element, locEffFilter, altData, false); 
		if (ste!=null)
			stc.setLocationEffects(ste);
		return stc;
	}
}
