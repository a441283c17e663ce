package org.telralio.MSS;

/**
 * Encapsulation of characteristics of a zone: spotter tip and the
 * FeatureCharacteristics for features within this zone.
 */
public class ZoneCharacteristics
  implements SelfScaler
{
  public final SpotterTip tip;
  public final FeatureCharacteristics[] featureCharacteristics;
  /**
   * -1 means no index was given.
   */
  public int zoneIndex = -1;

  public ZoneCharacteristics(SpotterTip tip, FeatureCharacteristics[] fc)
  {
    this.tip = tip;
    featureCharacteristics = fc;
  }

  public void setZoneIndex(int ndx) {
    zoneIndex = ndx;
  }

  /**
   * Only the tip is scaled, and a null tip stays null. The copy shares the same
   * featureCharacteristics array and keeps zoneIndex.
   */
  public Object getScaled(float factor)
  {
    ZoneCharacteristics newzc =
      new ZoneCharacteristics(
        tip == null ? null : (SpotterTip)tip.getScaled(factor),
        featureCharacteristics);
    newzc.setZoneIndex(zoneIndex);
    return newzc;
  }
}
