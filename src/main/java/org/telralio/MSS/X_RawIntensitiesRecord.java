/*
 * Reads one RawIntensitiesRecord from a coordinates child and an intensities child. The attributes
 * of coordinates place the feature on the grid, and intensities is parsed as a float array by the
 * float[] handler. The parser requires the coordinates element and its row and col attributes, and
 * throws when any of them is missing. The zoneIndex, metarow and metacol attributes are optional
 * and fall back to -1.
 */
package org.telralio.MSS;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

public class X_RawIntensitiesRecord extends XMLHandlerStd {
    public X_RawIntensitiesRecord() {
	super(RawIntensitiesRecord.class);
    }
    public String typeDescription() {
	String name = handledClass.getName();
	int lastDot = name.lastIndexOf(".");
	if (lastDot >= 0) name = name.substring(lastDot + 1);
	return name + " encapsulates the raw " +
	    "intensities data for one feature as well as its location " +
	    "(indices) in the microarray grid.  These objects are " +
	    "sortable by position on the microarray.";
    }
    public Element schemaTypedef() throws XMLUnhandledTypeException {
	Element coordElem = XMLUtils.xsd("complexType");
	coordElem.addContent(XMLUtils.xsdAttribute("zoneIndex", "xsd:int"));
	coordElem.addContent(XMLUtils.xsdAttribute("metarow", "xsd:int"));
	coordElem.addContent(XMLUtils.xsdAttribute("metacol", "xsd:int"));
	coordElem.addContent(XMLUtils.xsdAttribute("row", "xsd:int", true));
	coordElem.addContent(XMLUtils.xsdAttribute("col", "xsd:int", true));
	return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { XMLUtils.xsdElement("coordinates", coordElem), getHandler(float[].class).schemaInContext("intensities", true, false) }));
    }
    public Object parseElement(Element elemTop, XMLAltData altData)
	throws XMLParseException, XMLUnhandledTypeException {

	// The record starts empty, and each field is assigned directly as it is parsed.
	RawIntensitiesRecord rir = new RawIntensitiesRecord();

        Element coordElem = elemTop.getChild("coordinates");
        // A missing coordinates element fails before any field is set.
        if(coordElem == null) {
           throw new XMLParseException("***", elemTop);
        }
	try {
	    Attribute ziAttr = coordElem.getAttribute("zoneIndex");
	    // -1 marks an absent optional coordinate; for example, <coordinates row="3" col="7"/>
	    // leaves zoneIndex, metarow and metacol all at -1.
	    rir.zoneIndex = (ziAttr != null)?ziAttr.getIntValue():-1;
	    Attribute metarowAttr = coordElem.getAttribute("metarow");
	    rir.metarow = (metarowAttr != null)?metarowAttr.getIntValue():-1;
	    Attribute metacolAttr = coordElem.getAttribute("metacol");
	    rir.metacol = (metacolAttr != null)?metacolAttr.getIntValue():-1;
	    Attribute rowAttr = coordElem.getAttribute("row");
	    if (rowAttr == null) throw new XMLParseException("***", coordElem);
	    rir.row = rowAttr.getIntValue();
	    Attribute colAttr = coordElem.getAttribute("col");
	    if (colAttr == null) throw new XMLParseException("***", coordElem);
	    rir.col = colAttr.getIntValue();
	} catch (DataConversionException ex) {
	    throw new XMLParseException("***", elemTop, ex);
	}

	// The intensities child is looked up under elemTop, not under coordinates.
	rir.intensities = (float[]) getHandler(float[].class).
	    parseChildren(elemTop, new ElementFilter("intensities"), altData, true);

	return rir;
    }
}
