/*
 * Implements ZonesInfo by combining intensities and layout passed to the constructor with an
 * optional per-zone array of characteristics filled in later through setters.
 */
package org.telralio.MSS;

import java.awt.geom.Point2D;
import java.util.Arrays;

public class ZonesInfoImpl implements ZonesInfo
{
    private FeaturesIntensities fIntensities;
    private MaLayout mLayout;
    private ZoneCharacteristics [] zonesCharacteristics;

    public ZonesInfoImpl(FeaturesIntensities fIntensities, MaLayout mLayout) {
	this.fIntensities = fIntensities;
	this.mLayout = mLayout;
    }

    /**
     * The copy shares the same intensities object but gets a scaled layout and scaled copies of
     * each non-null characteristic, with null entries kept as null.
     */
    public Object getScaled(float scale) {
	ZonesInfoImpl zi = new ZonesInfoImpl(fIntensities,
	    (MaLayout)mLayout.getScaled(scale));
	if (zonesCharacteristics != null) {
	    ZoneCharacteristics [] zc = 
		new ZoneCharacteristics[zonesCharacteristics.length];
	    for (int i=0; i < zc.length; i++)
		if (zonesCharacteristics[i] != null)
		    zc[i] =  (ZoneCharacteristics)zonesCharacteristics[i].getScaled(scale);
	    zi.setZonesCharacteristics(zc);
	}
	return zi;
    }
    
    public void setZonesCharacteristics(ZoneCharacteristics [] zc) {
	this.zonesCharacteristics = zc;
    }

    public void setZoneCharacteristics(int zoneIndex, ZoneCharacteristics zc) {
	// The array is created on first use with one slot per zone, and a zoneIndex outside that range
	// throws.
	if (zonesCharacteristics == null)
	    zonesCharacteristics = 
		new ZoneCharacteristics[fIntensities.getNumZones()];
	zonesCharacteristics[zoneIndex] = zc;
    }

    public void setUniformZoneCharacteristics(ZoneCharacteristics zc) {
	if (zonesCharacteristics == null)
	    zonesCharacteristics = 
		new ZoneCharacteristics[fIntensities.getNumZones()];
	// Every zone gets the same zc instance.
	Arrays.fill(zonesCharacteristics, zc);
    }

    public int getNumZones() {
	return fIntensities.getNumZones();
    }
    
    public Point2D getZoneLocation(int zoneIndex) {
	return mLayout.getZoneLocation(zoneIndex);
    }
    
    public float[][][] getZoneIntensities(int zoneIndex) {
	return fIntensities.intensitiesForZone(zoneIndex);
    }
    
    public ZoneCharacteristics getZoneCharacteristics(int zoneIndex) {
	// Returns null for every zone when no characteristics have been set.
	return zonesCharacteristics == null ? null : zonesCharacteristics[zoneIndex];
    }
}
