/*
 * Handler that reads an RImageFileLibrary from a required rootDirectory, then an optional pattern
 * or, failing that, an optional extensions list, handing each child to the File, String or
 * String[] handler. The schema offers pattern and extensions as a choice, and parseElement picks
 * the library constructor by which of them yields a value.
 */
package org.telralio.MSS;

import java.io.File;

import org.jdom.Element;

/**
   This class is an implementation of XMLHandlerStd for RImageFileLibrary.<p>
*/
public class X_RImageFileLibrary extends XMLHandlerStd {

    /**
     Pass-through to XMLHandlerStd.
    */
    public X_RImageFileLibrary() {
        super(RImageFileLibrary.class);
    }

    /**
     Description of handled type.
    */
    public String typeDescription() {
        String tn = handledClass.getName();
        int lastPeriod = tn.lastIndexOf(".");
        if (lastPeriod >= 0) 
            tn = tn.substring(lastPeriod + 1);
        return tn + " a library of the image files in one directory, " +
            "each tagged by its file name. A regex pattern or a list " +
            "of extensions may restrict the files.";
    }

    /**
     @return Element with typedef for this type of class.
    */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        // pattern and extensions are alternatives, and neither is required.
        Element patOrExts = XMLUtils.xsdGrouping("choice", new Element[] {
            getHandler(String.class).schemaInContext("pattern", true, false),
            getHandler(String[].class).schemaInContext("extensions", true, false) });
        // minOccurs 0 on the choice lets both pattern and extensions be left out.
        patOrExts.setAttribute("minOccurs", "0");
        Element[] elems = { getHandler(File.class).schemaInContext("rootDirectory", true, false),
                            patOrExts };
        return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping("sequence", elems));
    }

    /**
     * Child filters are built on the first parse and reused by later parses through this handler
     * object.
     */
    private XMLChildFilter rootFilter = null;
    private XMLChildFilter patternFilter = null;
    private XMLChildFilter extsFilter = null;

    /**
       Returns RImageFileLibrary object from DOM element.
    */
    public Object parseElement(Element elem, XMLAltData alt) throws XMLParseException,
                                                                      XMLUnhandledTypeException  {
        if (rootFilter == null)
            rootFilter = getHandler(File.class).getXMLChildFilter("rootDirectory", false);
        // rootDirectory is parsed with isRequired true; pattern and extensions pass false and may
        // come back null.
        File root = (File) getHandler(File.class).parseChildren(elem, rootFilter, alt, true);

        if (patternFilter == null)
            patternFilter = getHandler(String.class).getXMLChildFilter("pattern", false);
        String pattern = (String) getHandler(String.class).parseChildren(elem, patternFilter, alt, false);
        // A pattern takes precedence: when it is present, extensions are not read at all.
        if (pattern != null)
            return new RImageFileLibrary(root, pattern);

        if (extsFilter == null)
            extsFilter = getHandler(String[].class).getXMLChildFilter("extensions", false);
        String[] exts = (String[]) getHandler(String[].class).parseChildren(elem, extsFilter, alt, false);
        // An empty list is treated as no list.
        if ((exts != null) && (exts.length > 0))
            return new RImageFileLibrary(root, exts);

        // With neither a pattern nor a non-empty extensions list, the library is built from the
        // root alone.
        return new RImageFileLibrary(root);
    }
    
}
