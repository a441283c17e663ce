package org.telralio.MSS;

import java.awt.Dimension;

import org.jdom.Element;

/**
   This class is an implementation of XMLHandlerStd for GridMaLayout.<p>
*/
public class X_GridMaLayout extends XMLHandlerStd {

    /**
     Pass-through to XMLHandlerStd.
    */
    public X_GridMaLayout() throws XMLUnhandledTypeException {
        // The true argument is handed unchanged to XMLHandlerStd.
        super(GridMaLayout.class, true); 
    }

    /**
     Description of handled type.
    */
    public String typeDescription() {
        String tn = handledClass.getName();
        int lastPeriod = tn.lastIndexOf(".");
        if (lastPeriod >= 0) 
            tn = tn.substring(lastPeriod + 1);
        return tn + " encapsulates the layout of a " +
            "microarray with zones on a uniform grid, and where each " +
            "zone has the same number of rows and columns.";
    }

    /**
     @return Element with typedef for this type of class.
    */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        // The two choice groups mirror parseElement. Cell size comes from explicit sizes or a
        // FeaturesSpecs element. Grid counts come from an embedded GridFeaturesIntensities or four
        // explicit counts.
        Element[] elems = { XMLUtils.xsdElement("leftMargin", "xsd:float"),
                            XMLUtils.xsdElement("rightMargin", "xsd:float"),
                            XMLUtils.xsdElement("topMargin", "xsd:float"),
                            XMLUtils.xsdElement("bottomMargin", "xsd:float"),
                            XMLUtils.xsdElement("gapBetweenZonesX", "xsd:float"),
                            XMLUtils.xsdElement("gapBetweenZonesY", "xsd:float"),
                            XMLUtils.xsdGrouping("choice",
                                                 new Element[] { XMLUtils.xsdGrouping("sequence",
                                                                                      new Element[] { XMLUtils.xsdElement("featureCellSizeX", "xsd:float"),
                                                                                                      XMLUtils.xsdElement("featureCellSizeY", "xsd:float") }),
                                                                 getHandler(FeaturesSpecs.class).schemaInContext(true, false) }),
                            XMLUtils.xsdGrouping("choice",
                                                 new Element[] { getHandler(GridFeaturesIntensities.class).schemaInContext(true, false),
                                                                 XMLUtils.xsdGrouping("sequence",
                                                                                      new Element[] { XMLUtils.xsdElement("numMetacols", "xsd:int"),
                                                                                                      XMLUtils.xsdElement("numMetarows", "xsd:int"),
                                                                                                      XMLUtils.xsdElement("numCols", "xsd:int"),
                                                                                                      XMLUtils.xsdElement("numRows", "xsd:int") }) }) }; 
                           
        Element seq = XMLUtils.xsdGrouping("sequence", elems);
        return XMLUtils.xsdComplexType(xmlTypeName(), seq);
    }

    /**
     * Filters are created on first use and kept for later parses by this instance.
     */
    private XMLChildFilter fsFilter = null;
    private XMLChildFilter gfFilter = null;

    /**
     Create GridMaLayout object from DOM element for XML.<p>

     The feature cell size is taken from either:<p>

     <b>Standard specifications</b><br>
     Using the sequence: <br>
     &nbsp; featureCellSizeX<br>
     &nbsp; featureCellSizeY<br><p>
     
     <b>XML parameter specification of specs</b><br>
     Using a FeaturesSpecs element in the XML<br><p>

     The grid dimensions are taken from either:<p>

     <b>XML parameter specification of number of features</b><br>
     Using the sequence: <br>
     &nbsp; numMetacols<br>
     &nbsp; numMetarows<br>
     &nbsp; numCols<br>
     &nbsp; numRows<br><p>

     <b>Embedded intensities</b><br>
     Using an embedded GridFeaturesIntensities element, which also
     supplies the zone locations.<br><br>

    */
    public Object parseElement(Element elem, XMLAltData alt) throws XMLParseException,
                                                                          XMLUnhandledTypeException  {
        
        float leftMargin = XMLUtils.getChildFloat(elem, "leftMargin");
        float rightMargin = XMLUtils.getChildFloat(elem, "rightMargin");
        float topMargin = XMLUtils.getChildFloat(elem, "topMargin");
        float bottomMargin = XMLUtils.getChildFloat(elem, "bottomMargin");
        float gapBetweenZonesX = XMLUtils.getChildFloat(elem, "gapBetweenZonesX");
        float gapBetweenZonesY = XMLUtils.getChildFloat(elem, "gapBetweenZonesY");

        // Determine supplied feature size parameters (standard or
        // explicit FeaturesSpecs).
        float featureCellSizeX = -1;
        float featureCellSizeY = -1;
        if (fsFilter == null)
            fsFilter = getHandler(FeaturesSpecs.class).getXMLChildFilter(false);
        // A FeaturesSpecs child is optional here. When it is present, its cell sizes take
        // precedence and featureCellSizeX/Y are not read at all.
        FeaturesSpecs specs = (FeaturesSpecs) getHandler(FeaturesSpecs.class).parseChildren(elem, fsFilter, alt, false);
        if (specs != null) {
            // Explicit FeaturesSpecs supplied
            featureCellSizeX = specs.featureCellSizeX;
            featureCellSizeY = specs.featureCellSizeY;
        } else {
            featureCellSizeX = XMLUtils.getChildFloat(elem, "featureCellSizeX");
            featureCellSizeY = XMLUtils.getChildFloat(elem, "featureCellSizeY");
        }            

        // Determine grid specs from either GridFeaturesIntensities, or standard specs,
        // in that order.
        int numZonesX = -1;
        // The -1 values are always overwritten by one of the two branches below.
        int numZonesY = -1;
        int numFeaturesX = -1;
        int numFeaturesY = -1;
        if (gfFilter == null)
            gfFilter = getHandler(GridFeaturesIntensities.class).getXMLChildFilter(false);
        // An embedded GridFeaturesIntensities takes precedence over
        // numMetacols/numMetarows/numCols/numRows; when it is present those elements are not read.
        GridFeaturesIntensities gfs = (GridFeaturesIntensities) getHandler(GridFeaturesIntensities.class).parseChildren(elem, gfFilter, alt, false);
        if (gfs != null) {
            Dimension tmpDim = gfs.getMetaDimension();
            // Width maps to metacols (x) and height to metarows (y). The zone dimension maps the
            // same way, with cols as width and rows as height.
            numZonesX = tmpDim.width;
            numZonesY = tmpDim.height;
            tmpDim = gfs.getZoneDimension();
            numFeaturesX = tmpDim.width;
            numFeaturesY = tmpDim.height;
        } else {
            numZonesX = XMLUtils.getChildInteger(elem, "numMetacols");
            numZonesY = XMLUtils.getChildInteger(elem, "numMetarows");
            numFeaturesX = XMLUtils.getChildInteger(elem, "numCols");
            numFeaturesY = XMLUtils.getChildInteger(elem, "numRows");
        }

        // Generate MaLayout using determined specifications
        GridMaLayout result = new GridMaLayout(numZonesX, numZonesY, numFeaturesX, numFeaturesY, leftMargin, rightMargin, topMargin, bottomMargin, gapBetweenZonesX, gapBetweenZonesY, featureCellSizeX, featureCellSizeY);

        // Add optional GridFeaturesIntensities info
        if (gfs != null)
            result.addZonesGridLocations(gfs.getZoneMetaCoordinates());

        return result;
    }

}
