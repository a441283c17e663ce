package org.telralio.MSS;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

/**
   This class is an implementation of XMLHandlerStd for
   GridFeaturesIntensities.<p>
*/
public class X_GridFeaturesIntensities extends XMLHandlerStd {

    /**
     Pass-through to XMLHandlerStd.
    */
    public X_GridFeaturesIntensities() throws XMLUnhandledTypeException {
        // The true argument is handed unchanged to XMLHandlerStd; its meaning is defined there.
        super(GridFeaturesIntensities.class, true);
    }

    /**
     Description of handled type.
    */
    public String typeDescription() {
        // Strips the package prefix, e.g. "org.telralio.MSS.GridFeaturesIntensities" becomes
        // "GridFeaturesIntensities"; a name without a period is kept whole.
        String tn = handledClass.getName();
        int lastPeriod = tn.lastIndexOf(".");
        if (lastPeriod >= 0)
            tn = tn.substring(lastPeriod + 1);
        return tn + " is an implementation of " +
            "FeaturesIntensities for microarrays where all zones are " +
            "the same size, located on a regular grid (evenly spaced " +
            "metarows and metacols).  Also, the spacing between rows " +
            "and columns (within zones) is consistent amongst all the " +
            "zones.";
    }

    /**
     @return Element with typedef for this type of class.
    */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        // numRows and numCols come first, then numMetarows and numMetacols, then the intensities
        // data. parseElement treats a missing dimension as 0 and derives it from the data.
        Element[] elems = { XMLUtils.xsdGrouping("sequence",
                                                 new Element[] { XMLUtils.xsdElement("numRows", "xsd:int", false),
                                                                 XMLUtils.xsdElement("numCols", "xsd:int", false) }),
                            XMLUtils.xsdGrouping("sequence",
                                                 new Element[] { XMLUtils.xsdElement("numMetarows", "xsd:int", false),
                                                                 getHandler(Integer.class).schemaInContext("numMetacols", true, true)}, false),
                            getHandler(RawIntensitiesData.class).schemaInContext(true, false) };
        Element seq = XMLUtils.xsdGrouping("sequence", elems);
        return XMLUtils.xsdComplexType(xmlTypeName(), seq);
    }

    /**
     * Both filters are built lazily on first parse and then reused by this handler instance.
     */
    private XMLChildFilter riFilter = null;
    private XMLChildFilter nmcFilter = null;

    /**
       Generates the zone 2D array for a zone's records.
    */
    private float[][][] handleZone(Vector zoneData, int numRows,
                                   int numCols, int maxRow, int maxCol,
                                   int nChannels, Element elem) throws XMLParseException {

        // An explicit numRows caps the zone's row index. Without one, the zone is sized from its
        // own data: a largest row of 7 gives 8 rows. Zones can therefore differ in size when
        // numRows/numCols are absent.
        if (numRows > 0) {
            if (maxRow >= numRows)
                throw new XMLParseException("row (" + String.valueOf(maxRow) + ") exceeds specified numRows (" + String.valueOf(numRows) + ")", elem);
        } else
            numRows = maxRow + 1; // The grid dimensions derived from the zone's largest row
        if (numCols > 0) {
            if (maxCol >= numCols)
                throw new XMLParseException("col (" + String.valueOf(maxCol) + ") exceeds specified numCols (" + String.valueOf(numCols) + ")", elem);
        } else
            numCols = maxCol + 1;

        float[][][] tmp = new float[numRows][numCols][];
        Iterator it = zoneData.iterator();
        while (it.hasNext()) {
            RawIntensitiesRecord rec = (RawIntensitiesRecord) it.next();
            // Stores the record's own intensities array; no copy is made here.
            tmp[rec.row][rec.col] = rec.intensities;
        }
        return tmp;
    }

    /**
       @param numZones Number of zones.
       @param zoneCols Number of zone columns (0 or less if unspecified).
       @return Array of Points indicating the inferred zone metacoordinates.  
    */
    private Point[] deriveMetaCoords(int numZones, int zoneCols) {
        Point[] tmp = new Point[numZones];
        if (numZones == 1)
            zoneCols = 1;
        for (int i = 0; i < numZones; i++)
            tmp[i] = new Point(i % zoneCols, i / zoneCols);
        return tmp;
    }

    /**
       Create GridFeaturesIntensities object from DOM element for XML.
       Note use of RawIntensitiesData and RawIntensitiesRecord for
       file I/O.  <p>

       The following rules are used to assign values in the
       representation: <p>

       The grid's x-components overall are determined by
       XML parameters numMetacols/numCols or the data, and y-component
       by numMetarows/numRows or the data.  <p>

       Whether metarow/metacol is used is decided by the first data
       record.  <p>

       If the file's metarow/metacol is present, row/col may not
       exceed the XML parameters numRows/numCols, and metarow/metacol
       may not exceed numMetarows/numMetacols, where specified.  <p>

       If metarow/metacol is not present in the file, then numMetacols
       must be specified and the metarow/metacol values are assigned
       in row-major order after the order of the zones in the file.  <p>

       Omitting numMetacols is allowed only if at most one zone is
       present.

       @param elem DOM element.
    */
    public Object parseElement(Element elem, XMLAltData alt) throws XMLParseException,
                                                                    XMLUnhandledTypeException  {
       
        if (riFilter == null)
            riFilter = getHandler(RawIntensitiesData.class).getXMLChildFilter(false);
        // The data is required, and recs[0] is read below, so at least one record must be present.
        RawIntensitiesData riData = (RawIntensitiesData) getHandler(RawIntensitiesData.class).parseChildren(elem, riFilter, alt, true);
        RawIntensitiesRecord[] recs = riData.getData();

        // Only the first record decides whether file metacoordinates are used. Later records are
        // not checked for consistency with it.
        boolean useMetaCoords = (recs[0].metarow >= 0) && (recs[0].metacol >= 0);

        int numRows = XMLUtils.getChildInteger(elem, "numRows", 0);
        int numCols = XMLUtils.getChildInteger(elem, "numCols", 0);
        
        int numMetarows = XMLUtils.getChildInteger(elem, "numMetarows", 0);
        int numMetacols = 0;
        Integer nmc = null;
        if (nmcFilter == null)
            nmcFilter = getHandler(Integer.class).getXMLChildFilter("numMetacols", true);
        nmc = (Integer) getHandler(Integer.class).parseChildren(elem, nmcFilter, alt, false);
        if (nmc != null) numMetacols = nmc.intValue();
        // 0 means "unspecified" for every dimension; only negative values are rejected.
        if ((numRows < 0) || (numCols < 0) || (numMetarows < 0) || (numMetacols < 0))
            throw new XMLParseException("All coordinates must be positive", elem);

        Vector metacoordsVector = null;
        if (useMetaCoords)
            metacoordsVector = new Vector();
        Vector blocksVector = new Vector();
        Vector currentBlock = new Vector();
        // The first record opens the first zone. Its row/col seed the zone maxima because the loop
        // starts at index 1.
        currentBlock.add(recs[0]);
        int blkMaxRow = recs[0].row;
        int blkMaxCol = recs[0].col;
        int maxRow = 0;
        int maxCol = 0;
        int nChannels = alt.numberOfChannels;
        int i;
        // Assemble metacoods and intensities, and derive full grid size
        for (i = 1; i < recs.length; i++) {
            // A zone ends wherever consecutive records compare unequal. Each zone's records must
            // therefore be contiguous in the file, or that zone is split into several blocks.
            if (RawIntensitiesRecord.zoneCompare(recs[i-1], recs[i]) != 0) {
                blocksVector.add(handleZone(currentBlock, numRows, numCols, blkMaxRow, blkMaxCol, nChannels, elem));
                if (useMetaCoords)
                    metacoordsVector.add(new Point(recs[i-1].metacol, recs[i-1].metarow));
                if (blkMaxRow > maxRow)
                    maxRow = blkMaxRow;
                if (blkMaxCol > maxCol)
                    maxCol = blkMaxCol;
                currentBlock = new Vector();
                // The maxima reset to 0, and the record that opened the new zone is folded in just
                // below.
                blkMaxRow = 0;
                blkMaxCol = 0;
            }
            if (recs[i].row > blkMaxRow)
                blkMaxRow = recs[i].row;
            if (recs[i].col > blkMaxCol)
                blkMaxCol = recs[i].col;
            currentBlock.add(recs[i]);
        }
        // The loop only closes a zone at a boundary, so the last zone is closed here.
        blocksVector.add(handleZone(currentBlock, numRows, numCols, blkMaxRow, blkMaxCol, nChannels, elem));
        if (blkMaxRow > maxRow)
            maxRow = blkMaxRow;
        if (blkMaxCol > maxCol)
            maxCol = blkMaxCol;
        
        // Without an explicit numRows, the grid height becomes the largest row seen in any zone
        // plus one.
        if (numRows <= 0) {
            numRows = maxRow + 1;
        } else if (maxRow > numRows)
            throw new XMLParseException("Row in data (" + String.valueOf(maxRow) + ") beyond specified number of rows (" + String.valueOf(numRows) + ")", elem);
        if (numCols <= 0) {
            numCols = maxCol + 1;
        } else { if (maxCol > numCols)
            throw new XMLParseException("Col in data (" + String.valueOf(maxCol) + ") beyond specified number of cols (" + String.valueOf(numCols) + ")", elem); }
        
        Point[] metacoordsArray;
        if (useMetaCoords) {
            // i equals recs.length here, so recs[i-1] is the last record, which supplies the last
            // zone's metacoordinates.
            metacoordsVector.add(new Point(recs[i-1].metacol, recs[i-1].metarow));
            if ((numMetarows > 0) && (recs[i-1].metarow >= numMetarows))
                throw new XMLParseException("metarow (" + String.valueOf(recs[i-1].metarow) + ") violates specified numMetarows (" + String.valueOf(numMetarows) + ")", elem);
            // Every zone's metacol is checked against numMetacols, not only the last one.
            if (numMetacols > 0) {
                Iterator it = metacoordsVector.iterator();
                while (it.hasNext()) {
                    Point pt = (Point) it.next();
                    if (pt.x >= numMetacols)
                        throw new XMLParseException("metacol (" + String.valueOf(pt.x) + ") violates specified numMetacols (" + String.valueOf(numMetacols) + ")", elem);
                }
            }
            metacoordsArray = (Point[]) metacoordsVector.toArray(new Point[metacoordsVector.size()]);
        } else {
            // Without file metacoordinates, zones can only be placed if numMetacols is given, or
            // if there is at most one zone.
            if ((numMetacols <= 0) && (blocksVector.size() > 1))
                throw new XMLParseException("Either data file must contain metarow/metacol or XML must contain numMetacols", elem);
            // The result is one Point per block, in file order.
            metacoordsArray = deriveMetaCoords(blocksVector.size(), numMetacols);
        }

        // Fill-in default values for metarows, metacols (if necessary)
        int mr = numMetarows;
        // With no numMetarows, the count is taken from the last zone's metarow plus one. For
        // example, 5 derived zones in 2 columns end at y=2, giving 3 metarows.
        if (mr <= 0)
            mr = metacoordsArray[metacoordsArray.length-1].y + 1;
        int mc = numMetacols;
        // With no numMetacols, the count is the largest metacol plus one over all zones.
        if (mc <= 0) {
            for (i = 0; i < metacoordsArray.length; i++)
                if (metacoordsArray[i].x + 1 > mc)
                    mc = metacoordsArray[i].x + 1;
        }

        float[][][][] intensities = (float[][][][]) blocksVector.toArray(new float[blocksVector.size()][][][]);
        return new GridFeaturesIntensities(intensities, mr, mc, numRows, numCols, metacoordsArray);
    }

}
