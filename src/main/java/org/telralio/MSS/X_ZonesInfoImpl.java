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
    super(zonesInfoImplClass == null
        ? (zonesInfoImplClass = loadClass("org.telralio.MSS.ZonesInfoImpl"))
        : zonesInfoImplClass);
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

  static Class zonesInfoImplClass;
  static Class featuresIntensitiesClass;
  static Class maLayoutClass;
  static Class zoneCharacteristicsArrayClass;
  static Class zoneCharacteristicsClass;

  public Element schemaTypedef()
  throws XMLUnhandledTypeException
  {
    return XMLUtils.xsdComplexType(xmlTypeName(),
      XMLUtils.xsdGrouping(
        "sequence",
        new Element[] {
          getHandler(featuresIntensitiesClass == null
                ? (featuresIntensitiesClass = loadClass("org.telralio.MSS.FeaturesIntensities"))
                : featuresIntensitiesClass).schemaInContext(true, true),
          getHandler(maLayoutClass == null
                ? (maLayoutClass = loadClass("org.telralio.MSS.MaLayout"))
                : maLayoutClass).schemaInContext(true, true),
          getHandler(zoneCharacteristicsArrayClass == null
                ? (zoneCharacteristicsArrayClass = loadClass("[Lorg.telralio.MSS.ZoneCharacteristics;"))
                : zoneCharacteristicsArrayClass).schemaInContext(false, false)
        }));
  }


  public Object parseElement(Element xml, XMLAltData altData)
  throws XMLParseException, XMLUnhandledTypeException
  {
    if (fiFilter == null) {
      fiFilter = getHandler(featuresIntensitiesClass == null
                ? (featuresIntensitiesClass = loadClass("org.telralio.MSS.FeaturesIntensities"))
                : featuresIntensitiesClass).getXMLChildFilter(false);
    }
    FeaturesIntensities fi = (FeaturesIntensities)getHandler(featuresIntensitiesClass == null
                ? (featuresIntensitiesClass = loadClass("org.telralio.MSS.FeaturesIntensities"))
                : featuresIntensitiesClass).parseChildren(xml, fiFilter, altData, true);

    if (mlFilter == null) {
      mlFilter = getHandler(maLayoutClass == null
                ? (maLayoutClass = loadClass("org.telralio.MSS.MaLayout"))
                : maLayoutClass).getXMLChildFilter(false);
    }
    MaLayout layout = (MaLayout)getHandler(maLayoutClass == null
                ? (maLayoutClass = loadClass("org.telralio.MSS.MaLayout"))
                : maLayoutClass).parseChildren(xml, mlFilter, altData, true);

    // The zones object must exist before the loop below, which stores the zone characteristics on
    // it.
    ZonesInfoImpl zi = new ZonesInfoImpl(fi, layout);

    if (zcFilter == null) {
      zcFilter = getHandler(zoneCharacteristicsClass == null
                ? (zoneCharacteristicsClass = loadClass("org.telralio.MSS.ZoneCharacteristics"))
                : zoneCharacteristicsClass).getXMLChildFilter(false);
    }
    ZoneCharacteristics[] zcs =
      (ZoneCharacteristics[])getHandler(zoneCharacteristicsArrayClass == null
                ? (zoneCharacteristicsArrayClass = loadClass("[Lorg.telralio.MSS.ZoneCharacteristics;"))
                : zoneCharacteristicsArrayClass).parseChildren(xml, zcFilter, altData, false);

    // Nothing is stored when the zone characteristics array comes back null.
    if (zcs != null) {
      // A single entry without zoneIndex (-1) becomes the uniform characteristics for all zones.
      // In every other case each entry goes under its own index. For example, entries with
      // zoneIndex 0 and 2 are stored at 0 and 2. A lone entry with zoneIndex 0 is stored at zone
      // 0, not used as uniform. Among several entries, one without zoneIndex is passed with index
      // -1.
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


  /**
   * Same as the constructor's class loading: a missing class becomes NoClassDefFoundError.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
