/*
 * Maps a token in XML to one of a fixed set of JAI BorderExtender instances. The static typeMap is
 * the single table for both directions: its keys become the enumeration in the schema and are
 * looked up when parsing, so one new entry extends both.
 */
package org.telralio.MSS;

import java.util.HashMap;
import java.util.Iterator;

import javax.media.jai.BorderExtender;
import javax.media.jai.BorderExtenderConstant;

import org.jdom.Element;

public class X_BorderExtender
	extends XMLHandlerStd
{
  /*
   * Class static fields
   */

  static HashMap typeMap = new HashMap();

  static
  {
    typeMap.put("Copy", BorderExtender.createInstance(BorderExtender.BORDER_COPY));
    typeMap.put("Reflect", BorderExtender.createInstance(BorderExtender.BORDER_REFLECT));
    typeMap.put("Wrap", BorderExtender.createInstance(BorderExtender.BORDER_WRAP));
    typeMap.put("Zero", BorderExtender.createInstance(BorderExtender.BORDER_ZERO));
    // "One" fills borders with the constant 1.0, unlike the four built-in JAI border modes above
    // it.
    typeMap.put("One",new BorderExtenderConstant(new double[] {1}));
  }

  /*
   * Class constructors
   */

  public X_BorderExtender()
	 throws XMLUnhandledTypeException
  {
    super(BorderExtender.class);
  }

  /*
   * Public methods
   */

  public String typeDescription()
  {
    String name = handledClass.getName();
    // Keeps only what follows the last dot, e.g. a.b.Name becomes Name.
    int lastDot = name.lastIndexOf(".");
    if (lastDot>=0)
    {
      name = name.substring(lastDot+1);
    }

    return name+" is used in some JAI operations "+
           "to control how border issues are handled.";
  }

  // Builds an xsd:enumeration facet for one value name
  private static Element enumElem(String valueName)
  {
    Element e = XMLUtils.xsd("enumeration");
    e.setAttribute("value", valueName);
    return e;
  }

  public Element schemaTypedef()
	 throws XMLUnhandledTypeException
  {
    Element ret = XMLUtils.xsd("restriction");
    ret.setAttribute("base", "xsd:token");
    // HashMap iteration order is unspecified, so the enumeration values may appear in any order in
    // the schema.
    for (Iterator it = typeMap.keySet().iterator();
	 it.hasNext();)
    {
      ret.addContent(enumElem((String)it.next()));
    }
    return  XMLUtils.xsdSimpleType(xmlTypeName(), ret);
  }

  public Object parseElement(Element e,
                             XMLAltData alt)
                             throws XMLParseException,
	 				   XMLUnhandledTypeException
			     
  {
    String nm = e.getTextTrim();
    // The lookup is case-sensitive on the trimmed text, so "Copy" matches but "copy" throws; each
    // match returns the one shared instance from typeMap.
    BorderExtender be = (BorderExtender)typeMap.get(nm);
    if (be==null)
    {
      throw new XMLParseException("",e);
    }
    return be;
  }

}
