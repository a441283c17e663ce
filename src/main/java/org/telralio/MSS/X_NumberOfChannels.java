/*
 * Maps a NumberOfChannels to simple XML text content. The schema is a union of a positive integer
 * and a token enumeration, and parseElement turns the trimmed text into a channel count.
 */
package org.telralio.MSS;

/**
 * The <code>XMLHandler</code> for a <code>NumberOfChannels</code> object.
 */
public class X_NumberOfChannels extends XMLHandlerStd
{
	public X_NumberOfChannels()
		throws XMLUnhandledTypeException
	{   super(NumberOfChannels.class); }

	public String typeDescription()
	{
		String typeName = handledClass.getName();
		int i = typeName.lastIndexOf(".");
		if (i>=0) typeName = typeName.substring(i+1);
		return typeName + " is an encapsulation of the "
			+ "number of channels to be in the image.";
	}

	public org.jdom.Element schemaTypedef()
		throws XMLUnhandledTypeException
	{
		org.jdom.Element enumeration = XMLUtils.xsd("enumeration");
		enumeration.setAttribute("value","");
		// the simpleType needs a restriction element
		org.jdom.Element restriction = XMLUtils.xsd("restriction",enumeration );
		restriction.setAttribute( "base", "xsd:token" );
		org.jdom.Element union = XMLUtils.xsd("union");
		union.setAttribute( "memberTypes", "xsd:positiveInteger" );
		union.addContent(XMLUtils.xsd("simpleType", restriction ));
		return XMLUtils.xsdSimpleType( xmlTypeName(), union );
	}

	public Object parseElement( org.jdom.Element elem, XMLAltData extraInfo )
		throws XMLParseException, XMLUnhandledTypeException
	{
		int i = 0;
		String num = elem.getTextTrim();
		try
		{
			// Blank content takes the count from extraInfo, so the caller's context supplies the
			// value. Otherwise the text must parse as an int, and text such as 3x becomes an
			// XMLFormatException naming this element.
			if ((num==null) || (num.length()<=0)) {
					{ i = extraInfo.numberOfChannels; }
			} else
				{ i = Integer.parseInt(num); }
		}
		catch ( NumberFormatException e )
		{ throw new XMLFormatException(elem,e); }
		return new NumberOfChannels(i);
	}

} // end class X_NumberOfChannels
