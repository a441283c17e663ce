/*
 * Builds a RawIntensitiesData from XML, taking its intensities either from an intensitiesReader
 * child or from inline rawIntensitiesRecord children. parseElement first settles the channel
 * count, the coerceNumChannels flag, the index base and the intensity scale. It then looks for a
 * reader and falls back to records only when there is none. Each child is handed to the handler
 * registered for its type, and a DatException from either constructor is rethrown as an
 * XMLParseException.
 */
package org.telralio.MSS;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

public class X_RawIntensitiesData extends XMLHandlerStd {
    public X_RawIntensitiesData() {
	super(RawIntensitiesData.class, true);
    }
    public String typeDescription() {
	String name = handledClass.getName();
	int lastDot = name.lastIndexOf(".");
	if (lastDot >= 0) name = name.substring(lastDot + 1);
	return name + " is a wrapper for access to " +
	    "intensities data.  The data could be passed in or read " +
	    "from a data source.";
    }
    public Element schemaTypedef() throws XMLUnhandledTypeException {
	// The schema lists numberOfChannels, indexBase and intensityScale, then a choice between a
	// reader and records, which is the order in which parseElement reads them.
	Element indexBaseElem = getHandler(int.class).schemaInContext("indexBase", false, true);
	Element intensityScaleElem = getHandler(float.class).schemaInContext("intensityScale", false, true);
	Element elem = XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { getHandler(NumberOfChannels.class).schemaInContext(false, false), indexBaseElem, intensityScaleElem, XMLUtils.xsdGrouping("choice", new Element[] { getHandler(IntensitiesReader.class).schemaInContext(false, false), getHandler(RawIntensitiesRecord[].class).schemaInContext(false, false) }) }));
	elem.addContent(XMLUtils.xsdAttribute("coerceNumChannels", "xsd:boolean"));
	return elem;
    }
    /**
     * These are instance fields, so each handler builds its own filters on its first parse and
     * reuses them on later calls.
     */
    Filter ibFilter = null, isFilter = null, cncFilter = null;
    public Object parseElement(Element elem, XMLAltData altData)
	throws XMLParseException, XMLUnhandledTypeException {
	
	int numChannels;
	NumberOfChannels numberOfChannels =
	    (NumberOfChannels) getHandler(NumberOfChannels.class).
	    parseChildren(elem, new ElementFilter("numberOfChannels"), altData, 
			  false);
	// An absent element counts as an empty one: the count comes from altData.
	numChannels = (numberOfChannels == null) ? altData.numberOfChannels
	    : numberOfChannels.numberOfChannels;
	// Without the attribute, coerce stays false. A value that isn't a boolean becomes a parse
	// error naming the attribute.
	boolean coerce = false;
	Attribute coerceAttr = elem.getAttribute("coerceNumChannels");
	if (coerceAttr != null) {
	    try {
		coerce = coerceAttr.getBooleanValue();
	    } catch (DataConversionException ex) {
		throw new XMLParseException("coerceNumChannels: boolean syntax error", elem, ex);
	    }
	}
	if (ibFilter == null)
	    ibFilter = getHandler(Integer.class).getXMLChildFilter("indexBase", true);
	Integer ibFromXML = 
	    (Integer) getHandler(Integer.class).
	    parseChildren(elem, ibFilter, altData, false);
	// An absent indexBase child gives 0.
	int indexBase = (ibFromXML != null)?ibFromXML.intValue():0;

	if (isFilter == null) 
	    isFilter = getHandler(Float.class).getXMLChildFilter("intensityScale", true);
	Float isFromXML =
	    (Float) getHandler(Float.class).
	    parseChildren(elem, isFilter, altData, false);
	// An absent intensityScale child gives 1.0f.
	float intensityScale = (isFromXML != null)?isFromXML.floatValue():1.0f;

	RawIntensitiesData rid = null;
	IntensitiesReader dataSource = 
	    (IntensitiesReader) getHandler(IntensitiesReader.class).
	    parseChildren(elem, new ElementFilter("intensitiesReader"), 
			  altData, 
			  false);
	// The reader takes precedence: if both a reader and records are present, the records are never
	// parsed.
	if (dataSource != null) {
	    try {
		rid = new RawIntensitiesData(dataSource, numChannels, indexBase, intensityScale, coerce);
	    } catch (DatException ex) {
		// The exception is given a null element, so the error is not tied to a place in the XML.
		throw new XMLParseException("Raw data problem", null, ex);
	    }
	} else {
	    RawIntensitiesRecord[] records = 
		(RawIntensitiesRecord[]) getHandler(RawIntensitiesRecord[].class).
		parseChildren(elem, new ElementFilter("rawIntensitiesRecord"), altData, 
			      false);
	    try {
		rid = new RawIntensitiesData(records, numChannels, indexBase, intensityScale, coerce);
	    } catch (DatException ex) {
		throw new XMLParseException("Raw data problem", null, ex);
	    }
	}
	return rid;
    }
}
