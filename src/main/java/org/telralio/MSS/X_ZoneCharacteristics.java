/*
 * Converts between XML elements and ZoneCharacteristics objects through the shared handler
 * framework. It gives a text description of the type, and builds an XSD complex type from a
 * sequence of a SpotterTip element and a FeatureCharacteristics array, plus a zoneIndex attribute.
 * Parsing reads the tip children first and then the feature characteristics children, each through
 * a child filter cached in a field on first use. It then applies zoneIndex if the attribute is
 * present.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_ZoneCharacteristics
  extends XMLHandlerStd
{
  /**
   * Filled lazily by parseElement and reused on later calls to this handler instance.
   */
  private XMLChildFilter tipFilter = null;
  private XMLChildFilter featureCharFilter = null;


  public X_ZoneCharacteristics()
  throws XMLUnhandledTypeException
  {
    super(ZoneCharacteristics.class);
  }


  public String typeDescription()
  {
    String name = handledClass.getName();
    // Strips the package prefix, so "org.telralio.MSS.ZoneCharacteristics" gives
    // "ZoneCharacteristics"; with no dot, lastIndexOf returns -1 and the full name stays.
    int lastDot = name.lastIndexOf(".");
    if (lastDot >= 0)
      name = name.substring(lastDot+1);
    return name+" is an encapsulation of characteristics of a zone: spotter"+
           " tip and the FeatureCharacteristics for features within this zone.";
  }

  public Element schemaTypedef()
  throws XMLUnhandledTypeException
  {
    Element e = XMLUtils.xsdComplexType(xmlTypeName(),
      XMLUtils.xsdGrouping(
        "sequence",
        new Element[] {
          getHandler(SpotterTip.class).schemaInContext(false, false),
          getHandler(FeatureCharacteristics[].class).schemaInContext(false, false)
        }));
    e.addContent(XMLUtils.xsdAttribute("zoneIndex",
                                       "xsd:nonNegativeInteger", false));
    return e;
  }


  public Object parseElement(Element xml, XMLAltData altData)
  throws XMLParseException, XMLUnhandledTypeException
  {
    if (tipFilter == null) {
      tipFilter = getHandler(SpotterTip.class).getXMLChildFilter(false);
    }
    SpotterTip tip = (SpotterTip)getHandler(SpotterTip.class).parseChildren(xml, tipFilter, altData, false);

    if (featureCharFilter == null) {
      featureCharFilter = getHandler(FeatureCharacteristics.class).getXMLChildFilter(false);
    }
    FeatureCharacteristics[] fcs =
      (FeatureCharacteristics[])getHandler(FeatureCharacteristics[].class).parseChildren(xml, featureCharFilter, altData, false);

    ZoneCharacteristics zc = new ZoneCharacteristics(tip, fcs);

    // When the attribute is absent, zoneIndex keeps its default of -1, which X_ZonesInfoImpl reads
    // as the marker for uniform characteristics.
    String ndxStr = xml.getAttributeValue("zoneIndex");
    if (ndxStr != null) {
      try {
        zc.setZoneIndex(Integer.parseInt(ndxStr));
      } catch (Exception e) {
        throw new XMLParseException("Integer format error (zoneIndex attribute)",
                                    xml, e);
      }
    }
    return zc;
  }

}
