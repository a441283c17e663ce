/*
 * Reads and describes a Packed2ZonesMaLayout: four margins, a feature cell size, and the row and
 * column counts of two zones. The cell size and the zone counts each have two XML forms, and
 * parseElement prefers the nested object over the explicit numbers. A FeaturesSpecs child supplies
 * the cell sizes, and a FeaturesIntensities child supplies the zone sizes from its data.
 */
package org.telralio.MSS;

/**
* The <code>XMLhandler</code> for a <code>Packed2ZonesMaLayout</code> object.
*/
public class X_Packed2ZonesMaLayout extends XMLHandlerStd
{
	/**
	 * Filters for the optional FeaturesSpecs and FeaturesIntensities children, each created on the
	 * first parse and kept for this handler's later parses.
	 */
	private XMLChildFilter fsFilter = null;
	private XMLChildFilter fiFilter = null;

    public X_Packed2ZonesMaLayout()
		throws XMLUnhandledTypeException
    { super(Packed2ZonesMaLayout.class,true); }

    public String typeDescription()
    {
		String typeName = handledClass.getName();
		int i = typeName.lastIndexOf(".");
		if (i>=0) { typeName = typeName.substring(i+1); }
        return typeName + " encapsulates the layout of a "
			+ "microarray with 2 overlayed packed zones.";
	}

    public org.jdom.Element schemaTypedef()
		throws XMLUnhandledTypeException
    {
		org.jdom.Element leftMarginType
			= XMLUtils.xsdElement( "leftMargin", "xsd:float" );
		org.jdom.Element rightMarginType
			= XMLUtils.xsdElement( "rightMargin", "xsd:float" );
		org.jdom.Element topMarginType
			= XMLUtils.xsdElement( "topMargin", "xsd:float" );
		org.jdom.Element bottomMarginType
			= XMLUtils.xsdElement( "bottomMargin", "xsd:float" );

		// FeaturesSpecs takes care of required
		org.jdom.Element featuresSpecs = getHandler(FeaturesSpecs.class)
				.schemaInContext( true, false );
		// FeaturesIntensities takes care of required
		org.jdom.Element featuresIntensities = getHandler(FeaturesIntensities.class)
				.schemaInContext( true, false );
		org.jdom.Element z1NumCols
			= XMLUtils.xsdElement( "z1NumCols", "xsd:int" );
		org.jdom.Element z1NumRows
			= XMLUtils.xsdElement( "z1NumRows", "xsd:int" );
		org.jdom.Element z2NumCols
			= XMLUtils.xsdElement( "z2NumCols", "xsd:int" );
		org.jdom.Element z2NumRows
				= XMLUtils.xsdElement( "z2NumRows", "xsd:int" );
		// Zone counts come either from FeaturesIntensities or from four explicit integers,
		// matching the two branches of parseElement.
		org.jdom.Element features
			= XMLUtils.xsdGrouping( "choice",
				new org.jdom.Element[] {
					featuresIntensities,
					XMLUtils.xsdGrouping( "sequence", new org.jdom.Element[] {
						z1NumCols, z1NumRows, z2NumCols, z2NumRows
						})
					});

	    // Order in the schema is the four margins, then the cell-size choice, then the zone-count
	    // choice.
	    org.jdom.Element seq
			= XMLUtils.xsdGrouping("sequence", new org.jdom.Element[] {
						leftMarginType, rightMarginType,
						topMarginType, bottomMarginType,
						XMLUtils.xsdGrouping( "choice",
							new org.jdom.Element[]
							{
								// explicit feature cell sizes, or FeaturesSpecs
								XMLUtils.xsdGrouping( "sequence", new org.jdom.Element[] {
										XMLUtils.xsdElement( "featureCellSizeX", "xsd:float" ),
										XMLUtils.xsdElement( "featureCellSizeY", "xsd:float" ),
									}),
								featuresSpecs
							}),
						features,
					});
		return XMLUtils.xsdComplexType(xmlTypeName(),seq);
    }

    public Object parseElement( org.jdom.Element elem, XMLAltData extraInfo )
		throws XMLParseException, XMLUnhandledTypeException
    {
		// All four margins are read whichever form the rest of the element takes.
		float leftMargin = XMLUtils.getChildFloat(elem, "leftMargin" );
		float rightMargin = XMLUtils.getChildFloat(elem, "rightMargin" );
		float topMargin = XMLUtils.getChildFloat(elem, "topMargin" );
		float bottomMargin =  XMLUtils.getChildFloat(elem, "bottomMargin" );
		// get feature cell sizes from FeaturesSpecs
		float featureCellSizeX;
		float featureCellSizeY;
		if (fsFilter==null)
			{ fsFilter = getHandler(FeaturesSpecs.class).getXMLChildFilter(false); }
		// Optional: a null result sends the cell sizes to the explicit featureCellSizeX and
		// featureCellSizeY children instead.
		FeaturesSpecs featuresSpecs
			= (FeaturesSpecs)getHandler(FeaturesSpecs.class).parseChildren(
				elem, fsFilter, extraInfo, false );
		// if there's no FeaturesSpecs, read them from explicit parameters
		if (featuresSpecs!=null)
		{
			featureCellSizeX = featuresSpecs.featureCellSizeX;
			featureCellSizeY = featuresSpecs.featureCellSizeY;
		}
		else
		{
			featureCellSizeX
				= XMLUtils.getChildFloat(elem, "featureCellSizeX");
			featureCellSizeY
				= XMLUtils.getChildFloat(elem, "featureCellSizeY");
		}
		// get numbers of features from FeaturesIntensities
		int z1NumCols = 0;
		int z1NumRows = 0;
		int z2NumCols = 0;
		int z2NumRows = 0;
		if (fiFilter==null)
			{ fiFilter = getHandler(FeaturesIntensities.class).getXMLChildFilter(false); }
		FeaturesIntensities featuresIntensities
			= (FeaturesIntensities)getHandler(FeaturesIntensities.class).parseChildren(
				elem, fiFilter, extraInfo, false );
		if (featuresIntensities!=null)
		{
			// Zone index 0 feeds the first zone. Its row count is the outer array length and its
			// column count is the longest row, so rows of lengths 3, 5 and 4 give z1NumRows 3 and
			// z1NumCols 5, which lets ragged rows fit.
			float[][][] zone1Intens = featuresIntensities.intensitiesForZone(0);
			z1NumRows = zone1Intens.length;
			z1NumCols = 0;
			for (int i=0; i<zone1Intens.length; i++)
			{
				float[][] row = zone1Intens[i];
				if (row.length>z1NumCols) { z1NumCols = row.length; }
			}
			// Zone index 1 feeds the second zone in the same way.
			float[][][] zone2Intens = featuresIntensities.intensitiesForZone(1);
			z2NumRows = zone2Intens.length;
			z2NumCols = 0;
			for (int i=0; i<zone2Intens.length; i++)
			{
				float[][] row = zone2Intens[i];
				if (row.length>z2NumCols) { z2NumCols = row.length; }
			}
		}
		else // otherwise read the numbers of features explicitly
		{
			// Without FeaturesIntensities the four counts are read from integer children.
			z1NumCols = XMLUtils.getChildInteger( elem, "z1NumCols" );
			z1NumRows = XMLUtils.getChildInteger( elem, "z1NumRows" );
			z2NumCols = XMLUtils.getChildInteger( elem, "z2NumCols" );
			z2NumRows = XMLUtils.getChildInteger( elem, "z2NumRows" );
		}
		// Argument order is zone 1 columns and rows, zone 2 columns and rows, the margins left,
		// right, top and bottom, then the cell size.
		return new Packed2ZonesMaLayout( z1NumCols, z1NumRows, z2NumCols, z2NumRows,
								leftMargin, rightMargin, topMargin, bottomMargin,
								featureCellSizeX, featureCellSizeY );
	}

} // end class X_Packed2ZonesMaLayout
