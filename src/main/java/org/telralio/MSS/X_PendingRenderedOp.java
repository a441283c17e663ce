/*
 * Reads and describes a PendingRenderedOp: one child element naming a registered JAI operation, an
 * optional image layout or a request to propagate a source's layout, and an optional channel
 * count. Operations enter a static name map through registerOperation, and every instance shares
 * that map, so the schema and parsing see only operations registered before they run. parseElement
 * hands the operation child to its X_OperationJAI, wraps the resulting parameter block, then
 * applies the optional layout and channel settings.
 */
package org.telralio.MSS;

import java.util.HashMap;
import java.util.List;

/**
* The <code>XMLHandler</code> for a <code>PendingRenderedOp</code> object.
* The legal JAI ops are those registered through
* <code>registerOperation</code>.
*/
public class X_PendingRenderedOp extends XMLHandlerStd
{
	/**
	 * Keyed by each operation's lower-cased name, as set in the X_OperationJAI constructor.
	 */
	private static HashMap jaiOps = new HashMap();
	static org.jdom.filter.Filter opFilter = null;
	static org.jdom.filter.Filter numChFilter = null;

	public X_PendingRenderedOp()
	{ super(PendingRenderedOp.class, true); }

	public String typeDescription()
    {
		String typeName = handledClass.getName();
		int i = typeName.lastIndexOf(".");
		if (i>=0) { typeName = typeName.substring(i+1); }
		return typeName + " is analogous to "
			+ "javax.media.jai.RenderedOp, but in addition it handles "
			+ "recursive application of pixel size. "
			+ "Once the pixel size is known, the manifestResolution "
			+ "method is called to create a javax.media.jai.RenderedOp "
			+ "with the appropriate pixel size.";
	}

	public static void registerOperation( X_OperationJAI op )
	{ jaiOps.put(op.opName,op); }

    public static String[] getOpNames()
		{ return (String[])(jaiOps.keySet().toArray(new String[jaiOps.size()])); }

    public org.jdom.Element schemaTypedef()
		throws XMLUnhandledTypeException
    {
        org.jdom.Element choice = XMLUtils.xsd("choice");
		String opNames[] = getOpNames();
		// Names are sorted so the schema choice lists operations in a stable alphabetical order
		// rather than hash order.
		java.util.Arrays.sort(opNames);
		for (int i=0; i<opNames.length; i++)
		{
			String name = opNames[i];
			X_OperationJAI opHandler = (X_OperationJAI) jaiOps.get(name);
			choice.addContent(opHandler.opSchema());
		}
		org.jdom.Element sourceIndex = XMLUtils.xsdAttribute("sourceIndex", "xsd:nonNegativeInteger");
        org.jdom.Element seq
			= XMLUtils.xsdGrouping("sequence", new org.jdom.Element[] {
						choice,
						XMLUtils.xsdGrouping(
							"sequence",
							new org.jdom.Element[] {
								XMLUtils.xsdGrouping(
									"choice",
									new org.jdom.Element[] {
										getHandler(FImageLayout.class).schemaInContext( false, false ),
										XMLUtils.xsdElement(
											"propagateImageLayout",
											XMLUtils.xsdComplexType(null,sourceIndex))
									}),
								getHandler(NumberOfChannels.class).schemaInContext( false, false )
							},
							false
						)
					}
			);
		return XMLUtils.xsdComplexType(xmlTypeName(),seq);
    }

    public Object parseElement( org.jdom.Element elem, XMLAltData extraInfo )
		throws XMLParseException, XMLUnhandledTypeException
    {
		if (opFilter==null)
		{
			opFilter = new org.jdom.filter.Filter() {
					public boolean matches( Object obj )
					{
						if (!(obj instanceof org.jdom.Element)) { return false; }
						String name = ((org.jdom.Element)obj).getName();
						return jaiOps.containsKey(name);
					} };
		}
		// The filter keeps only elements whose names are registered keys, so the layout and
		// channel-count children are ignored here; zero or several matches are rejected.
		List elems = elem.getContent(opFilter);
		if (elems.size()!=1) {
			throw new XMLParseException(
				"Expecting exactly one child element", elem );
		}
		org.jdom.Element opElem = (org.jdom.Element)(elems.get(0));
		String name = opElem.getName().toLowerCase();
		X_OperationJAI opHandler = (X_OperationJAI) jaiOps.get(name);
		if (opHandler==null)
			throw new XMLParseException("Unknown JAI operation: "+name,elem);
		PendingParameterBlockJAI pblock
			= opHandler.parseOp(opElem,extraInfo);
		PendingRenderedOp op = new PendingRenderedOp(pblock);
		FImageLayout layout = (FImageLayout) getHandler(FImageLayout.class)
				.parseChildren(elem,new org.jdom.filter.ElementFilter(
					"fImageLayout"),extraInfo,false);
		if (numChFilter==null)
			{ numChFilter
				= getHandler(NumberOfChannels.class).getXMLChildFilter(false); }
		NumberOfChannels numChClass
			= (NumberOfChannels)getHandler(NumberOfChannels.class).parseChildren(
				elem,numChFilter,extraInfo,false);
		if (numChClass != null)
			{ op.setNumberOfChannels( numChClass.numberOfChannels ); }
		// An explicit fImageLayout child takes precedence, and propagateImageLayout is examined
		// only when no fImageLayout child is present. When neither child is present, no layout
		// setter is called.
		if (layout != null)
		{
			op.setImageLayout(layout);
		} else {
			org.jdom.Element propagate
				= elem.getChild("propagateImageLayout");
			if (propagate != null) {
				// Without a sourceIndex attribute, the layout of source 0 is propagated; a
				// non-integer value such as two raises an XMLParseException.
				int sourceIndex = 0; // default value
				org.jdom.Attribute sourceAttr
					= propagate.getAttribute("sourceIndex");
				if (sourceAttr != null) {
					try { sourceIndex = sourceAttr.getIntValue(); }
					catch( org.jdom.DataConversionException e ) {
						throw new XMLParseException( "source must be an integer",
														propagate, e );
					}
				}
				op.propagateImageLayout(sourceIndex);
			}
		}
		return op;
	}

} // end class X_PendingRenderedOp
