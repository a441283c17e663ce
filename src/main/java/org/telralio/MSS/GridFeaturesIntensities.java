package org.telralio.MSS;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

public class GridFeaturesIntensities 
				implements FeaturesIntensities {

	// This is a default implementation of FeaturesIntensities suitable
	// for use in the common case where you have values in a grid
	// with possibly empty zones, and the data are expressed in a
	// 5-dimensional array where the shape of the data is known.
	
	public final int numMetarows;	// number of rows in the zones grid
	public final int numMetacols;	// number of columns in the zones grid
	public final int numRows;
	public final int numCols;
	
	public final Point[] zoneMetaCoordinates;
		// Each element is a java.awt.Point giving a column and row 
		// position in the zones grid to
		// which each internal index corresponds.


	private final float[][][][] intensities;

	// The intensities and zoneMetaCoordinates arrays are stored as given;
	// element i of each describes the same zone.
	public GridFeaturesIntensities(float[][][][]  intensities, int numMetarows,
			int numMetacols,int numRows, int numCols, Point[] zoneMetaCoordinates) {
		this.intensities = intensities;
		this.zoneMetaCoordinates = zoneMetaCoordinates;
		this.numMetarows = numMetarows;
		this.numMetacols = numMetacols;
		this.numRows = numRows;
		this.numCols = numCols;
		
	}

	// this constructor is provided for convenience; null zones are skipped
    public GridFeaturesIntensities(float[][][][][] intensities, int numRows, int numCols) {
    	numMetarows = intensities.length;
    	// The column count is taken from metarow 0 alone. An empty outer array throws, and all
    	// metarows are assumed to be as long as the first.
    	numMetacols = intensities[0].length;
    	this.numRows = numRows;
    	this.numCols = numCols;
    
        Vector<float[][][]> featuresIntensities = new Vector<float[][][]>();
        Vector<Point> coordinates = new Vector<Point>();
        // The scan runs row by row, so zone indices follow that order. In a 2x2 grid with [0][1]
        // null, index 0 is (0,0), index 1 is (0,1) and index 2 is (1,1), given as (col,row).
        for (int metarow = 0; metarow < numMetarows; metarow++) {
            for(int metacol = 0; metacol < numMetacols; metacol++) {
                if (intensities[metarow][metacol] != null) {
                    // Point takes the column as x and the row as y.
                    coordinates.add(new Point(metacol, metarow));
                    featuresIntensities.add(intensities[metarow][metacol]);
                }
            }
        }
        this.intensities = featuresIntensities.toArray(new float[featuresIntensities.size()][][][]);
        zoneMetaCoordinates = coordinates.toArray(new Point[coordinates.size()]);
    }

	/**
	 * This counts only the non-null zones, so it can be less than numMetarows * numMetacols.
	 */
	public int getNumZones() { return intensities.length; }
		
	public float[][][] intensitiesForZone(int zoneIndex) {
		return intensities[zoneIndex];
	}

	public Dimension getMetaDimension() {
		// The width is the column count and the height is the row count.
		return new Dimension(numMetacols, numMetarows);
	}
	
	public Dimension getZoneDimension() {
		return new Dimension(this.numCols, this.numRows);
	}

	public Point getZoneMetaCoordinate(int zoneIndex) {
		return zoneMetaCoordinates[zoneIndex];
	}
	
	public Point[] getZoneMetaCoordinates() {
		// The internal array itself is returned, so changes made by a caller show up in this
		// object.
		return zoneMetaCoordinates;
	}

}
