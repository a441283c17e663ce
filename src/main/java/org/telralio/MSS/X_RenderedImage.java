/*
 * Produces a RenderedImage from XML, either by looking up a tagged image in an RImageLibrary or by
 * loading an image file through JAI's FileLoad operation. Whichever source is used, an optional
 * multiplyBy float then scales the samples with JAI's multiplyConst, using rendering hints from
 * FloatSampleModel. The schema offers the same choice between fromLibrary and imageFile, followed
 * by multiplyBy.
 */
package org.telralio.MSS;

import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.JAI;

import org.jdom.Element;

public class X_RenderedImage extends XMLHandlerStd {
    public X_RenderedImage() throws XMLUnhandledTypeException {
	super(RenderedImage.class, true);
    }
    public String typeDescription() {
	String name = handledClass.getName();
	int lastDot = name.lastIndexOf(".");
	if (lastDot >= 0) name = name.substring(lastDot + 1);
	return name + " is a wrapper for the java " +
	    "standard java.awt.image.RenderedImage.";
    }
    public Element schemaTypedef() throws XMLUnhandledTypeException {
	Element libElem =
	    XMLUtils.xsdElement("fromLibrary", XMLUtils.xsd("complexType", XMLUtils.xsdGrouping("sequence", new Element[] { getHandler(RImageLibrary.class).schemaInContext("imageLibrary", true, false), getHandler(String.class).schemaInContext("imageTag", true, true) })));
	return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", new Element[] { XMLUtils.xsdGrouping("choice", new Element[] { libElem, getHandler(File.class).schemaInContext("imageFile", true, false) }), getHandler(float.class).schemaInContext("multiplyBy", false, true) }));
    }
    /**
     * Each filter is built on first use and then reused by later parses on this handler.
     */
    private XMLChildFilter libFilter = null, tagFilter = null,
	fileFilter = null, multFilter = null;
    public Object parseElement(Element elem, XMLAltData altData)
	throws XMLParseException, XMLUnhandledTypeException {

	RenderedImage image = null;
	Element imgLibElem = elem.getChild("fromLibrary");
	// The presence of fromLibrary decides the source; when it is present, any imageFile child is
	// ignored.
	if (imgLibElem != null) {
	    if (libFilter == null)
		libFilter = getHandler(RImageLibrary.class).
		    getXMLChildFilter("imageLibrary", false);
	    // The library and the tag are both read from inside fromLibrary, not from the outer
	    // element.
	    RImageLibrary imgLib = (RImageLibrary) 
		getHandler(RImageLibrary.class).
		parseChildren(imgLibElem, libFilter, altData, true);
	    if (tagFilter == null)
		tagFilter = getHandler(String.class).
		    getXMLChildFilter("imageTag", true);
	    // The image is whatever the library's getImage returns for the parsed tag.
	    image = imgLib.getImage((String) getHandler(String.class).
				    parseChildren(imgLibElem, tagFilter, altData, true));
	} else {
	    if (fileFilter == null)
	        fileFilter = 
		    getHandler(File.class).getXMLChildFilter("imageFile", false);
	    File imgFile = 
		(File) getHandler(File.class).
		parseChildren(elem, fileFilter, altData, true);
	    String filename = imgFile.getPath();
	    try {
	      ParameterBlock pb = new ParameterBlock();
	      pb.add(filename);
	      // FileLoad opens the file by name, with a TIFFDecodeParam as its decode parameter.
	      pb.add(new TIFFDecodeParam());
	      image = JAI.create("FileLoad", pb);
	    } catch(Exception ex) {
		throw new XMLParseException("Failure in reading file " + 
					    filename, elem, ex);
	    }
	}
	if (multFilter == null)
	    multFilter = getHandler(Float.class).getXMLChildFilter("multiplyBy", true);
	Float multiplyBy = (Float) getHandler(Float.class).
	    parseChildren(elem, multFilter, altData, false);
	// With no multiplyBy child, the loaded image is returned unchanged.
	if (multiplyBy != null) {
	    // The hints come from FloatSampleModel over the source's own bounds and bands, so the
	    // product keeps the source's position, size and bands.
	    RenderingHints rh =
		FloatSampleModel.getRenderingHints(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), image.getSampleModel().getNumBands());
	    ParameterBlock pb = new ParameterBlock();
	    // A single constant applies the same factor to every band; for example, 2.0 doubles each
	    // sample.
	    pb.add(new double[] { multiplyBy.doubleValue() });
	    pb.addSource(image);
	    image = JAI.create("multiplyConst", pb, rh);
	}
	return image;
    }
}
