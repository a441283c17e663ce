/*
 * Converts between XML elements and ZonesInfoImpl objects. Its schema is a sequence of
 * FeaturesIntensities, MaLayout and a ZoneCharacteristics array. Parsing builds the ZonesInfoImpl
 * from the intensities and the layout, then reads the zone characteristics and hands them to it. A
 * single entry with zoneIndex -1 is applied uniformly; otherwise each entry is stored under its
 * own index. Child filters are created on first parse and cached in fields.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class X_ZonesInfoImpl
  extends XMLHandlerStd
{
  private XMLChildFilter fiFilter = null;
  private XMLChildFilter mlFilter = null;
  private XMLChildFilter zcFilter = null;


  public X_ZonesInfoImpl()
  throws XMLUnhandledTypeException
  {
    super(ZonesInfoImpl.class);
  }


  public String typeDescription()
  {
    String name = handledClass.getName();
    int lastDot = name.lastIndexOf(".");
    if (lastDot >= 0)
      name = name.substring(lastDot+1);
    return name+" holds all the information specific to a zone, including"+
           " intensities data.";
  }

  public Element schemaTypedef()
  throws XMLUnhandledTypeException
  {
    return XMLUtils.xsdComplexType(xmlTypeName(),
      XMLUtils.xsdGrouping(
        "sequence",
        new Element[] {
          getHandler(FeaturesIntensities.class).schemaInContext(true, true),
          getHandler(MaLayout.class).schemaInContext(true, true),
          getHandler(ZoneCharacteristics[].class).schemaInContext(false, false)
        }));
  }


  public Object parseElement(Element xml, XMLAltData altData)
  throws XMLParseException, XMLUnhandledTypeException
  {
    if (fiFilter == null) {
      fiFilter = getHandler(FeaturesIntensities.class).getXMLChildFilter(false);
    }
    FeaturesIntensities fi = (FeaturesIntensities)getHandler(FeaturesIntensities.class).parseChildren(xml, fiFilter, altData, true);

    if (mlFilter == null) {
      mlFilter = getHandler(MaLayout.class).getXMLChildFilter(false);
    }
    MaLayout layout = (MaLayout)getHandler(MaLayout.class).parseChildren(xml, mlFilter, altData, true);

    // Built before the zone characteristics are read because both setters below act on this
    // instance.
    ZonesInfoImpl zi = new ZonesInfoImpl(fi, layout);

    if (zcFilter == null) {
      zcFilter = getHandler(ZoneCharacteristics.class).getXMLChildFilter(false);
    }
    ZoneCharacteristics[] zcs =
      (ZoneCharacteristics[])getHandler(ZoneCharacteristics[].class).parseChildren(xml, zcFilter, altData, false);

    // If no array comes back, no zone characteristics are set on the instance.
    if (zcs != null) {
      // Example: one element without a zoneIndex attribute becomes the uniform setting. Elements
      // with indices 0 and 2 are stored at 0 and 2. In a list of several, any element lacking the
      // attribute is stored under index -1.
      if (zcs.length == 1 && zcs[0].zoneIndex == -1) {
        zi.setUniformZoneCharacteristics(zcs[0]);
      } else {
        for (int i=0; i<zcs.length; i++) {
          zi.setZoneCharacteristics(zcs[i].zoneIndex, zcs[i]);
        }
      }
    }
    return zi;
  }

}
