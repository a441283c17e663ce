/*
 * Turns an XML element into an IntensitiesFileReader over a flat file. schemaTypedef declares a
 * required inputFile, an optional choice between a columns name list and a regex pattern, and an
 * onlyOneZone boolean attribute. parseElement reads the attribute, file, pattern and column names,
 * maps each name to a reader ID through idFromString, then opens the file and builds the reader.
 * The child filters are created on the first parse and reused by later calls on the same handler.
 */
package org.telralio.MSS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
   This class is an implementation of XMLHandlerStd for IntensitiesFileReader.<p>
*/
public class X_IntensitiesFileReader extends XMLHandlerStd {

    /**
     Pass-through to XMLHandlerStd.
    */
    public X_IntensitiesFileReader() throws XMLUnhandledTypeException {
        super(IntensitiesFileReader.class); 
    }

    /**
     Description of handled type.
    */
    public String typeDescription() {
        String tn = handledClass.getName();
        int lastPeriod = tn.lastIndexOf(".");
        if (lastPeriod >= 0) 
            tn = tn.substring(lastPeriod + 1);
        return tn + " a flexible class to read " +
            "feature intensities data from a flat file. " +
            "Input data includes: zone index and/or metarow/metacol, " +
            "row, column, and intensities values.";
    }
    
    /**
       Convert string (from XML) to ID suitable for IntensitiesFileReader.
       If case-insensitive match is not found in list inputable values,
       returns -1.
    */
    static public int idFromString(String in) {
        // Matching ignores case, so "row", "Row" and "ROW" all give ID_Row; the input must be
        // non-null, since equalsIgnoreCase is called on it.
        if (in.equalsIgnoreCase("Ignore")) return IntensitiesFileReader.ID_Ignore;
        if (in.equalsIgnoreCase("ZoneIndex")) return IntensitiesFileReader.ID_ZoneIndex;
        if (in.equalsIgnoreCase("Metarow")) return IntensitiesFileReader.ID_Metarow;
        if (in.equalsIgnoreCase("Metacol")) return IntensitiesFileReader.ID_Metacol;
        if (in.equalsIgnoreCase("Row")) return IntensitiesFileReader.ID_Row;

        if (in.equalsIgnoreCase("Col")) return IntensitiesFileReader.ID_Col;
        // Any name outside the six, e.g. "Intensity", gives -1, and parseElement stores that -1
        // unchanged in the column ID array.
        return -1;
    }

    /**
     * Builds one xsd enumeration facet whose value attribute holds the given name; schemaTypedef
     * uses it for each of the six allowed column names.
     */
    static public Element enumElem(String name) {
        Element enu = XMLUtils.xsd("enumeration");
        enu.setAttribute("value", name);
        return enu; 
    }

    /**
     @return Element with typedef for this type of class.
    */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        Element restrict = XMLUtils.xsd("restriction");
        restrict.setAttribute("base", "xsd:token");
        restrict.addContent(enumElem("Ignore"));
        restrict.addContent(enumElem("ZoneIndex"));
        restrict.addContent(enumElem("Metarow"));
        restrict.addContent(enumElem("Metacol"));
        restrict.addContent(enumElem("Row"));
        restrict.addContent(enumElem("Col"));
        // Wrapping the restricted token type in an xsd list makes columns a whitespace-separated
        // sequence of those names, e.g. "Metarow Metacol Row Col Ignore".
        Element listType = XMLUtils.xsdSimpleType(null, XMLUtils.xsd("list", XMLUtils.xsdSimpleType(null, restrict)));
        Element cols = XMLUtils.xsdElement("columns", listType, false);
        Element colOrPattern = XMLUtils.xsdGrouping("choice", new Element[] { cols, getHandler(String.class).schemaInContext("pattern", true, true) });
        // minOccurs 0 on the choice lets an element give neither columns nor pattern; parseElement
        // then passes null for both.
        colOrPattern.setAttribute("minOccurs", "0");
        Element[] elems = { getHandler(File.class).schemaInContext("inputFile", true, true),
                            colOrPattern };
        Element seq = XMLUtils.xsdGrouping("sequence", elems);
        Element ct = XMLUtils.xsdComplexType(xmlTypeName(), seq);                           
        // The attribute is optional; parseElement treats an absent attribute as false.
        ct.addContent(XMLUtils.xsdAttribute("onlyOneZone", "xsd:boolean", false));
        return ct;
    }

    private XMLChildFilter patternFilter = null;
    private XMLChildFilter colsFilter = null;

    /**
       Returns IntensitiesFileReader object from DOM element.
    */
    public Object parseElement(Element elem, XMLAltData alt) throws XMLParseException,
                                                                          XMLUnhandledTypeException  {

        boolean onlyOneZone = false;
        Attribute a = elem.getAttribute("onlyOneZone");
        if (a != null) {
            try {
                // A value that JDOM cannot convert to a boolean is rethrown as an
                // XMLParseException tied to this element.
                onlyOneZone = a.getBooleanValue();
            } catch (DataConversionException e) {
                throw new XMLParseException("Attribute (\"onlyOneZone\") format error", elem, e);
            }
        }

        File inF = (File) getHandler(File.class).parseChildren(elem, getHandler(File.class).getXMLChildFilter("inputFile", true), alt, true);

        if (patternFilter == null)
            patternFilter = getHandler(String.class).getXMLChildFilter("pattern", true);
        String ptStr = (String) getHandler(String.class).parseChildren(elem, patternFilter, alt, false);
        Pattern pt = null;
        // Pattern.compile throws the unchecked PatternSyntaxException for an invalid regex, and
        // this method does not catch it.
        if (ptStr != null)
            pt = Pattern.compile(ptStr);

        if (colsFilter == null)
            colsFilter = new XMLChildFilter("columns", true, false);
        String [] cols = (String[]) getHandler(String[].class).parseChildren(elem, colsFilter, alt, false);
        int [] ints = null;
        // A missing or empty columns list leaves ints null rather than a zero-length array. For
        // "Row Col Ignore" the array becomes {ID_Row, ID_Col, ID_Ignore}, in the same order as the
        // names.
        if ((cols != null) && (cols.length > 0)) {
            ints = new int[cols.length];
            for (int i = 0; i < cols.length; i++)
                ints[i] = idFromString(cols[i]);
        }

        FileReader in = null;
        try {
            // The FileReader opened here is handed to IntensitiesFileReader; this method closes it
            // only when the reader refuses the columns.
            in = new FileReader(inF);
            return new IntensitiesFileReader(in, ints, pt, onlyOneZone);
        } catch (DatMissingColumn e) {
            try { in.close(); } catch (IOException x) { }
            throw new XMLParseException("File data exception", elem, e);
        } catch (FileNotFoundException e) {
            throw new XMLParseException("File not found: " + inF.getPath(), elem, e);
        }

    }
    
}
