/*
 * Gives the number of zones and, for each zone index, its location, its per-cell intensities and
 * its optional characteristics, and can be scaled through SelfScaler.
 */
package org.telralio.MSS;

import java.awt.geom.Point2D;

public interface ZonesInfo extends SelfScaler
{
    public int getNumZones();
    
	public Point2D getZoneLocation(int zoneIndex);
    
    public float[][][] getZoneIntensities(int zoneIndex);
    
    public ZoneCharacteristics getZoneCharacteristics(int zoneIndex);
}
