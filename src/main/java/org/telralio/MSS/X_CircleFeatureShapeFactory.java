/*
 * XML handler that builds a CircleFeatureShapeFactory from an element whose children are all
 * optional: a Random, float location and size variability, an integer shape variability, a
 * roundedCorners flag and AngleBias entries. Parsing reads each with a default and passes all of
 * them to setVariability in a single call.
 */
package org.telralio.MSS;

import java.util.Random;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

public class X_CircleFeatureShapeFactory
	extends XMLHandlerStd
{
  /*
   * Instance variables
   */

  private XMLChildFilter randFilter = null;
  /**
   * The three filters start null, are created on the first parse and are then reused by this
   * handler instance.
   */
  private XMLChildFilter abFilter = null;
  private Filter roundedFilter = null;

  /*
   * Class constructors
   */

  public X_CircleFeatureShapeFactory()
	 throws XMLUnhandledTypeException
  {
    super(CircleFeatureShapeFactory.class);
  }

  /*
   * Public methods
   */

  public String typeDescription()
  {
    String name = handledClass.getName();
    int lastDot = name.lastIndexOf(".");
    if (lastDot>=0)
    {
      name = name.substring(lastDot+1);
    }

    return name+" generates nominally circular "+
           "shapes to be used in painting features.";
  }

  public Element schemaTypedef()
	 throws XMLUnhandledTypeException
  {
    return XMLUtils.xsdComplexType(xmlTypeName(),
                      XMLUtils.xsdGrouping("sequence",
                      new Element[] 
		      {
			getHandler(Random.class).schemaInContext(false, false),
				XMLUtils.xsdElement("locationVariability","xsd:float",false),
				XMLUtils.xsdElement("sizeVariability","xsd:float",false),
				XMLUtils.xsdElement("shapeVariability","xsd:int",false),
				XMLUtils.xsdElement("roundedCorners","xsd:boolean",false),
				getHandler(AngleBias[].class).
				schemaInContext(false, false)			

		      }));

                     
  }

  public Object parseElement(Element e,
                             XMLAltData alt)
                             throws XMLParseException,
                             			XMLUnhandledTypeException
			     
  {
	CircleFeatureShapeFactory csf = new CircleFeatureShapeFactory();
	if (randFilter==null)
	{
      randFilter =  getHandler(Random.class).getXMLChildFilter(false);
	}
	Random rand = (Random) getHandler(Random.class).parseChildren(e, randFilter, alt, false);
	// When parsing yields no Random, an unseeded Random is used, so the output then differs
	// between runs.
	if (rand==null) rand=new Random();
	float locv,  szv;
	int randShape;
	locv = XMLUtils.getChildFloat(e,"locationVariability",0.0F);
	szv = XMLUtils.getChildFloat(e,"sizeVariability",0.0F);
	randShape = XMLUtils.getChildInteger(e,"shapeVariability",0);
    // Shape variability is capped at 7, e.g. 12 becomes 7; a missing child gives 0.
    if (randShape>7) randShape=7;
	if (roundedFilter==null)
	{
	  roundedFilter = new ElementFilter("roundedCorners");
	}
	// roundedCorners is parsed by the Boolean handler, which selects the child with an
	// ElementFilter on that name; an absent child gives false.
	Boolean bVal = (Boolean) getHandler(Boolean.class).parseChildren(e, roundedFilter, alt, false);
 	boolean rounded = bVal==null?false:bVal.booleanValue();
	if (abFilter==null)
	{
      abFilter =  getHandler(AngleBias[].class).getXMLChildFilter(false);
	}
	AngleBias[] abs = (AngleBias[]) getHandler(AngleBias[].class).parseChildren(e, abFilter, alt, false);
	csf.setVariability(rand, locv, szv, randShape, rounded, abs);
    return csf;
  }

}
