package org.telralio.MSS;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.jdom.Element;

//==============================================================================================
/**
* Class <B>XMLAltData</B>
* Fetch referenced objects or external data from supplied objects.
* <P>
* see also <B> XMLScanPlan </B>
*/
public class XMLAltData
{
	/**
	 * The single-argument constructor fixes this at 2.
	 */
	public final int numberOfChannels;
	private ExternalDataFactory[] extDataFactories;
	/**
	 * Reference lookups use the id attribute as key, so labels given to cacheObject must equal
	 * those id values.
	 */
	private HashMap objectCache = new HashMap();
	/**
	 * Both prefixes are four characters long, matching the four-character substring tests below.
	 */
	private final static String extPrefix = "ext_";
	private final static String extTag = "key";
	private final static String refPrefix = "ref_";
	private final static String refTag = "id";
	//============================================================================================
	/**
	* Constructor
	* @param extDataFactories factories fetching data or objects from outside the XML
	*/
	public XMLAltData (ExternalDataFactory[] extDataFactories)
	{
		this.extDataFactories = extDataFactories;
		numberOfChannels=2;
	}
	//============================================================================================
	public XMLAltData (ExternalDataFactory[] extDataFactories, int numberOfChannels)
	{
		this.extDataFactories = extDataFactories;
		this.numberOfChannels=numberOfChannels;
	}
	//============================================================================================
	/**
	* Is this XML element referencing external data or prior XML?
	*/
	public static boolean isAltElement(Element elem)
	{
		String label = elem.getName();
 		// A shorter name cannot carry either prefix. Returning here also keeps substring from
 		// throwing.
 		if (label.length() < 4) return false;
		String prefix = label.substring(0, 4);
		return prefix.equals(extPrefix) || prefix.equals(refPrefix);
	}
	//============================================================================================
	/**
	* Get element label for external data or prior XML.
	* @param isExternal flag for referring to reference ("backward") or ("external") data.
	* @param key reference key
	* @return label for XML element that references external data or prior XML
	*/
	public static String getAltLabel(boolean isExternal, String key)
	{
		// For example, isExternal true with key "beam" gives "ext_beam".
		return (isExternal? extPrefix : refPrefix) + key;
	}
	//============================================================================================
	/**
	* Get Schema Type name
	* @param isExternal if not, Backward reference Schema Type
	* @return Type name
	*/
	public static String getTypeName(boolean isExternal)
	{
		return (isExternal? "ExternalData" : "BackwardRef");
	}
	//============================================================================================
	/**
	* Add an object to cache
	* @param label object label
	* @param obj object
	*/
	public void cacheObject(String label, Object obj)
	{
		objectCache.put(label, obj);
	}
	//============================================================================================
	/**
	* Parse alternate element
	* @param elem XML element holding external data or a prior XML element
	* @param classType generate this object class type
	* @return object representing external data or prior XML
	*/
	public Object parseAltElement(Element elem, Class classType)
		throws XMLParseException
	{
		String label = elem.getName();
 		// No length check here, so callers must screen elements with isAltElement first. Any
 		// prefix other than ext_ is treated as a reference.
 		String prefix = label.substring(0, 4);
		boolean isExternal = prefix.equals(extPrefix);

		// Does the element have the right attribute?
		String aTag = isExternal? extTag : refTag;
		String key = elem.getAttributeValue(aTag);
		if (key == null)
			throw new XMLParseException("Missing attribute \"" + aTag + "\"", elem);

		// Primitives become their wrappers so the assignability test and String constructor lookup
		// work. For example, int becomes Integer.
		Class altClass = classType.isPrimitive()? getNonPrimitive(classType) : classType;
		Object result=null;

		if (isExternal)
		{
			// Fetch from external data factories
			int n = 0;
			// Factories are asked in order, and the first non-null result wins. An exception from
			// any factory aborts the whole parse.
			while(result == null && n < extDataFactories.length)
			{
				try { result = extDataFactories[n].getExternalData(key, altClass); }
				catch (ExternalDataException e)
				{
					throw new XMLParseException("external data exception", elem, e);
				}
				n++;
			}
		}
		else
		{
			// Fetch from cache
			result = objectCache.get(key);
		}

		// Missing data, external or cached, is reported the same way with the key.
		if (result == null) throw new XMLMissingAltData(isExternal, elem, key);

		// The exact class or any subclass is returned unchanged.
		if (altClass.isAssignableFrom(result.getClass()))
			return result;

		if (isExternal)
		{
			// Try to convert string to desired class type if class takes string arg
			if (result instanceof String)
			{
				try
				{
					// Only external String results are converted, through a public constructor
					// that takes one String. "3.5" for float becomes new Float("3.5"). A class
					// without that constructor falls through to the type error. A constructor that
					// throws becomes a data format error.
					Class[] argArray = {String.class};
					Constructor ctor = altClass.getConstructor(argArray);
					Object[] cargs = { result };
					return ctor.newInstance(cargs);
				}
				catch (NoSuchMethodException ignore) { }
				catch (Exception e)
				{
					throw new XMLParseException("Data format error", elem, e);
				}
			}
		}

		// Pretty tough error case...
		throw new XMLParseException("External data: expecting type "
			+ altClass.getName() + "; got type " + result.getClass().getName() , elem);
	}
	//============================================================================================
    private static Class getNonPrimitive(Class classType)
    {
        if (classType.equals(Integer.TYPE))
            return Integer.class;
        if (classType.equals(Float.TYPE))
            return Float.class;
        if (classType.equals(Double.TYPE))
            return Double.class;
        if (classType.equals(Short.TYPE))
            return Short.class;
        if (classType.equals(Long.TYPE))
            return Long.class;
        if (classType.equals(Byte.TYPE))
            return Byte.class;
        // char and void match none of these and map to null.
        if (classType.equals(Boolean.TYPE))
            return Boolean.class;
        else
            return null;
    }
	//============================================================================================
	/**
	* Return Schema Type definition used for reference or external data attributes elements
	* @param isExternal if not, then reference
	* @return Element for definition of Schema Type
	*/
	public static Element schemaTypedef(boolean isExternal)
	{
		// External keys are free tokens. Reference ids are xsd:IDREF, so each must match an xsd:ID
		// in the same document. Either attribute is required.
		Element sta = isExternal?
			XMLUtils.xsdAttribute(extTag, "xsd:token") : XMLUtils.xsdAttribute(refTag, "xsd:IDREF");
		sta.setAttribute("use", "required");
		Element annot = XMLUtils.xsdDocumentation(isExternal?
			"A means of using unique tags to refer to data outside of the XML."
			: "A means of refering to elements previously defined in the XML.");
		sta.addContent(annot);
		return XMLUtils.xsdComplexType(getTypeName(isExternal), sta);
	}
	//============================================================================================
}
