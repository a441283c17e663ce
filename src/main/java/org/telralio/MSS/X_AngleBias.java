/*
 * XML handler for AngleBias: declares a complexType with mandatory float children angle, sweep and
 * factor, and parses such an element into an AngleBias.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_AngleBias
	extends XMLHandlerStd
{
  /*
   * Class constructors
   */

  public X_AngleBias()
	 
  {
    super(AngleBias.class);
  }

  /*
   * Public methods
   */

  public String typeDescription()
  {
    return "A bias in the calculation of radius in a particular "+
           "direction as applied to the position of a vertex of "+
           "a random polygon.";
  }

  public Element schemaTypedef()
	 
  {
    return XMLUtils.xsdComplexType(xmlTypeName(),
                      XMLUtils.xsdGrouping("sequence",
                      new Element[] {
				   XMLUtils.xsdElement("angle","xsd:float"),
				   XMLUtils.xsdElement("sweep","xsd:float"),
				   XMLUtils.xsdElement("factor","xsd:float")}));
                     
  }

  public Object parseElement(Element e,
                             XMLAltData alt)
                             throws XMLParseException
			     
  {
    // The children are read without defaults, so a missing or non-numeric one throws; values reach
    // the constructor in angle, sweep, factor order.
    return new AngleBias(XMLUtils.getChildFloat(e,"angle"),XMLUtils.getChildFloat(e,"sweep"),XMLUtils.getChildFloat(e,"factor"));
  }

}
