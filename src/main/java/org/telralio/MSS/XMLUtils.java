/*
 * Builds XML Schema (xsd) fragments as JDOM elements and reads typed values out of the child
 * elements of parsed documents. Every builder creates its element in the shared xsdNamespace, so
 * the pieces nest into a schema whose root comes from xsdRoot. A typical use wraps xsdElement
 * results in xsdGrouping and then in xsdComplexType. The getChild* readers come in pairs: one
 * throws XMLMissingElementException when the child is absent, and a variant taking a default
 * returns that default instead, though badly formatted numbers still throw. Two string helpers
 * change the case of a first character.
 */
package org.telralio.MSS;

import org.jdom.Element;
import org.jdom.Namespace;

public class XMLUtils
{
  /*
   * Class static fields
   */

  /**
   * XML Schema namespace (xsd:).
   */
  public static Namespace xsdNamespace =
          Namespace.getNamespace("xsd",
                                 "http://www.w3.org/2001/XMLSchema");
  

 /**
  * Returns an xsd:annotation wrapping a single xsd:documentation that holds content as text; the
  * caller adds the annotation to whatever schema component it describes.
  */
 public static Element xsdDocumentation(String content)
  {
    Element documentation = new Element("documentation",
                                        xsdNamespace);
    documentation.setText(content);
    Element annotation = new Element("annotation",            
                                     xsdNamespace);
    annotation.addContent(documentation);
    return annotation;
  }

  public static Element xsdRoot()
  {
    Element root = new Element("schema",
                               xsdNamespace);
    // Declaring the namespace on the root puts the xsd prefix in scope for the whole schema, so
    // attribute values such as type="xsd:float" elsewhere resolve against it.
    root.addNamespaceDeclaration(xsdNamespace);
    return root;
  }

  public static Element xsdElement(String name)
  {
    // The cast picks the String overload, since a bare null would match both two-argument forms;
    // the result has a name but no type attribute and is mandatory.
    return xsdElement(name,
                      (String)null);
  }

  /**
   * Nests type as an anonymous type definition inside the element instead of referring to a named
   * type.
   */
  public static Element xsdElement(String name,
                             Element type,
                             boolean mandatory)
  {
    Element elem = new Element("element",
                               xsdNamespace);
    elem.setAttribute("name", name);
    elem.addContent(type);
    // minOccurs is written only for optional elements; when it is absent XML Schema treats it as
    // 1, so mandatory elements need no attribute.
    if (!mandatory)
    {
      elem.setAttribute("minOccurs",
                        "0");
    }
    return elem;
  }

  public static Element xsdElement(String name,
                             Element type)
  {
    return xsdElement(name, type, true);
  }

 public static Element xsdElement(String name, String typename, boolean mandatory)
  {
    Element elem = new Element("element",
                               xsdNamespace);
    elem.setAttribute("name", name);
    // A null typename leaves the element without a type attribute, which XML Schema treats as
    // allowing any content.
    if (typename!=null)
	    elem.setAttribute("type", typename);
    if (!mandatory)
    {
	elem.setAttribute("minOccurs", "0");
	}
    return elem;
  }

  public static Element xsdElement(String name, String typename)
  {
    return xsdElement(name, typename, true);
  }

 public static Element xsdEmptyElement(String name)
  {
    return xsdEmptyElement(name, true);
  }

  public static Element xsdEmptyElement(String name, boolean mandatory)
  {
    Element elem = new Element("element",
                               xsdNamespace);
    elem.setAttribute("name", name);
    // An empty anonymous complexType allows neither child elements nor text, so instances must be
    // written empty, e.g. <flag/>.
    elem.addContent(xsd("complexType"));
    if (!mandatory)
    {
	elem.setAttribute("minOccurs", "0");
	}
    return elem;
  }

  public static Element xsdAttribute(String name, String typename)
  {
    Element elem = new Element("attribute",
                               xsdNamespace);
    elem.setAttribute("name", name);
    elem.setAttribute("type", typename);
    return elem;
  }

  public static Element xsdAttribute(String name, String typename, boolean mandatory)
  {
	Element elem = xsdAttribute(name,typename);
	// Without use="required" an XML Schema attribute is optional, so mandatory false simply leaves
	// the use attribute off.
	if (mandatory)
		{
		elem.setAttribute("use", "required");
		}
    return elem;
  }

  public static Element xsd(String name,Element content)
  {
    Element elem = new Element(name,
                               xsdNamespace);
    elem.addContent(content);
    return elem;
  }

  public static Element xsd(String name)
  {
    return new Element(name,
                      xsdNamespace);
  }

   public static Element xsdList(String itemType)
  {
    Element list = new Element("list",
                               xsdNamespace);
     list.setAttribute("itemType",itemType);
    return list;
  }

  public static Element xsdSimpleType(String name, Element content)
  {
    Element simpleType = new Element("simpleType",xsdNamespace);
    // A null name gives an anonymous type for nesting inside an element; a null content gives an
    // empty type.
    if (name!=null) simpleType.setAttribute("name", name);
    if (content!=null) simpleType.addContent(content);
    return simpleType;
  }

   public static Element xsdComplexType(String name, Element content)
  {
    Element complexType= new Element("complexType",xsdNamespace);
    // Same null rules as xsdSimpleType: no name means anonymous, no content means empty.
    if (name!=null) complexType.setAttribute("name", name);
    if (content!=null) complexType.addContent(content);
    return complexType;
  }


  public static Element xsdGrouping(String name, Element[] contents)
  {
   return xsdGrouping(name, contents,true);
  }

  /**
   * name is the compositor's own tag, such as "sequence". Contents are added in array order, which
   * for a sequence is the order instances must follow. A null array gives an empty group, and
   * mandatory false puts minOccurs="0" on the group itself.
   */
  public static Element xsdGrouping(String name, Element[] contents, boolean mandatory)
  {
    Element elem = new Element(name,
                               xsdNamespace);
	if (contents!=null)		   
	{
	for (int i=0; i<contents.length; i++)
		{
		elem.addContent(contents[i]);
		}
	}
	if (!mandatory)
	{
	elem.setAttribute("minOccurs", "0");
	}

    return elem;
  }

  public static boolean getChildBoolean(Element e,
                                        String name)
                                        throws XMLMissingElementException
  {
    // getChildText gives null only when no child of that name exists; an empty child yields "" and
    // so reads as false.
    String text = e.getChildText(name);
    if (text==null)
    {
      throw new XMLMissingElementException(e,name);
    }
    // Only "true" or "yes", in any letter case, count as true; anything else, including "1" or
    // whitespace-padded text, is false because this text is not trimmed.
    return (text.equalsIgnoreCase("true") ||
            text.equalsIgnoreCase("yes"));
  }

 public static boolean getChildBoolean(Element e,
                                        String name,
                                        boolean defaultVal)
  {
    boolean retval = defaultVal;
	try
	{
      retval = getChildBoolean(e, name);
	}
	catch (XMLMissingElementException ex)
	{
      retval = defaultVal;
	}
	return retval;
  }

  public static String getChildString(Element e,
                                      String name)
                                      throws XMLMissingElementException
  {
    String text = e.getChildText(name);
    if (text==null)
    {
      throw new XMLMissingElementException(e,name);
    }
    // The text is returned as found, without trimming.
    return text;
  }

 public static String getChildString(Element e,
                                      String name,
                                      String defaultVal)
  {
    String text = e.getChildText(name);
    // Only a missing child falls back to defaultVal; a child that is present but empty returns "".
    if (text==null)
    {
      text = defaultVal;
    }
    return text;
  }

  public static int getChildInteger(Element e,
                                    String name)
                                    throws XMLMissingElementException,
                                           XMLFormatException
  {
    int ret;
    Element c = e.getChild(name);                                       
    if (c==null)
    {
      throw new XMLMissingElementException(e,name);
    }
    try
    {
      // The text is trimmed before parsing, so " 42 " reads as 42, while "4.2" or an empty element
      // becomes an XMLFormatException carrying the child.
      ret = Integer.parseInt(c.getTextTrim());
    }
    catch (NumberFormatException f)
    {
      throw new XMLFormatException(c,f);
    }
    return ret;
  }

  public static int getChildInteger(Element e,
                                    String name,
                                    int defaultVal)
                                    throws XMLFormatException
  {
    int ret = defaultVal;
    try                                
	{
	// Only absence falls back to defaultVal; a present child with bad text still throws
	// XMLFormatException.
	ret = getChildInteger(e,name);
    }                                
	catch (XMLMissingElementException f)
	{
      ret = defaultVal;
	}
	return ret;
  }

  public static float getChildFloat(Element e,
                                    String name)
                                    throws XMLMissingElementException,
                                           XMLFormatException
  {
    float ret;
    Element c = e.getChild(name);
    if (c==null)
    {
      throw new XMLMissingElementException(e,name);
    }
    try
    {
      // Float.parseFloat also accepts forms such as "1e3" (1000.0) and "NaN"; anything unparsable
      // becomes XMLFormatException.
      ret = Float.parseFloat(c.getTextTrim());
    }
    catch (NumberFormatException f)
    {
      throw new XMLFormatException(c,f);
    }
    return ret;
  }

  public static float getChildFloat(Element e,
                                    String name,
                                    float defaultVal)
                                    throws XMLFormatException
  {
    float ret;
	try
	{
	  ret = getChildFloat(e,name);
    }
    catch (XMLMissingElementException fex)
	{
	  // As with getChildInteger, only a missing child gives defaultVal.
	  ret = defaultVal;
	}
    return ret;
  }
  
  public static String toUpperFirstChar(String str)
  {
	// str must be non-null and non-empty, since substring(0,1) throws on ""; "scan" becomes "Scan"
	// and the rest is left unchanged.
	return str.substring(0,1).toUpperCase()+str.substring(1);
  }

  public static String toLowerFirstChar(String str)
  {
	// Mirror of toUpperFirstChar: "Scan" becomes "scan", with the same non-empty precondition.
	return str.substring(0,1).toLowerCase()+str.substring(1);
  }


  }
