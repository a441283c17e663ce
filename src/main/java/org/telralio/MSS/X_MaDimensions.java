/*
 * Converts between XML and MaDimensions: schemaTypedef describes a choice between explicit width
 * and height floats and an embedded MaLayout, and parseElement reads either form. The MaLayout
 * child is tried first, so when one is present its dimensions are returned and any width or height
 * children are not read.
 */
package org.telralio.MSS;

/**
* The <code>XMLhandler</code> for a <code>MaDimensions</code> object.
*/
public class X_MaDimensions extends XMLHandlerStd
{
	/**
	 * Child filter for the MaLayout element, built on the first parse and reused by later parses
	 * on this handler.
	 */
	private XMLChildFilter mlFilter = null;

    public X_MaDimensions() throws XMLUnhandledTypeException
    {   super(MaDimensions.class); }

    public String typeDescription()
    {
		String typeName = handledClass.getName();
		int i = typeName.lastIndexOf(".");
		if (i>=0) { typeName = typeName.substring(i+1); }
        return typeName + " is a float equivalent to the java.awt.Dimension class "
			+ "that is also a SelfScaler.";
	}

    public org.jdom.Element schemaTypedef()
		throws XMLUnhandledTypeException
    {
        org.jdom.Element choice = XMLUtils
			.xsdGrouping( "choice", new org.jdom.Element[] {
					// a set of width & height parameters
					XMLUtils.xsdGrouping( "sequence", new org.jdom.Element[] {
							XMLUtils.xsdElement( "width", "xsd:float" ),
							XMLUtils.xsdElement( "height", "xsd:float" ),
						}),
					// or MaLayout
					getHandler(MaLayout.class).schemaInContext(true,false),
				});
		return XMLUtils.xsdComplexType( xmlTypeName(), choice );
    }

    public Object parseElement( org.jdom.Element elem, XMLAltData extraInfo )
		throws XMLParseException, XMLUnhandledTypeException
    {
		// try to create the layout
		if (mlFilter==null)
			{ mlFilter = getHandler(MaLayout.class).getXMLChildFilter(false); }
		// Not required (last argument false), so a missing layout yields null and parsing falls
		// through to the explicit width and height children.
		MaLayout layout
			= (MaLayout)getHandler(MaLayout.class).parseChildren(
				elem, mlFilter, extraInfo, false );
		if (layout!=null)
			{ return layout.getDimensions(); }
		// else, create our own based on the dimensions listed
		float width = XMLUtils.getChildFloat(elem, "width");
		float height = XMLUtils.getChildFloat(elem, "height");
		return new MaDimensions(width,height);
	}

} // end class X_MaDimensions
