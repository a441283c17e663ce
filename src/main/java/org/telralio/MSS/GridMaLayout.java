/*
 * Computes where zones of feature cells sit on an image laid out as a grid of metarows and
 * metacolumns, with margins around the edge and gaps between zones. Zone width and height are
 * fixed at construction as cell count times cell size, and the total size and each zone's top-left
 * corner follow from them. getScaled builds a copy with every length divided by the factor while
 * all counts stay the same.
 */
package org.telralio.MSS;

import java.awt.Point;
import java.awt.geom.Point2D;

public class GridMaLayout implements MaLayout {

	// Layout where zones are arranged in a grid on an image,
		// separated by gaps and surrounded by margins.
		
	private final int numMetacols, numMetarows;
	private final int numRows, numCols;
	
	private final float leftMargin, rightMargin, topMargin,
		bottomMargin, gapBetweenZonesX, gapBetweenZonesY,
			featureCellSizeX, featureCellSizeY;
	
	private float zoneWidth, zoneHeight;
	
	/**
	 * Indexed by zone serial number; each Point holds the grid column in x and the grid row in y,
	 * and null selects the row-by-row placement.
	 */
	private Point[] zoneGridLocations = null;
	
	public GridMaLayout(int numMetacols, int numMetarows,
			int numCols, int numRows, float leftMargin,
			float rightMargin, float topMargin, float bottomMargin,
			float gapX, float gapY,
			float featureCellSizeX, float featureCellSizeY)
	{
		this.numMetacols = numMetacols;
		this.numMetarows = numMetarows;
		this.numRows = numRows;
		this.numCols = numCols;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		this.gapBetweenZonesX = gapX;
		this.gapBetweenZonesY = gapY;
		this.featureCellSizeX = featureCellSizeX;
		this.featureCellSizeY = featureCellSizeY;
		this.zoneWidth = numCols * featureCellSizeX;
		this.zoneHeight = numRows * featureCellSizeY; 
	}
	
	public Object getScaled(float factor) {
		GridMaLayout scaled = new GridMaLayout(this.numMetacols,
				this.numMetarows, this.numCols, this.numRows,
				this.leftMargin / factor, this.rightMargin / factor,
				this.topMargin / factor, this.bottomMargin / factor,
				this.gapBetweenZonesX / factor, this.gapBetweenZonesY / factor,
				this.featureCellSizeX / factor, this.featureCellSizeY / factor);
		// The scaled copy is given this same locations array.
		if (this.zoneGridLocations != null) scaled.addZonesGridLocations(
				this.zoneGridLocations);
		return scaled;
	}
	

	public void addZonesGridLocations(Point[] locations) {
		zoneGridLocations = locations;
	}

	public MaDimensions getDimensions() {
		return new MaDimensions(getWidth(), getHeight());
	}

	/**
	 * For example, 2 metacolumns of 10 cells 1.5 wide, margins 3 and 3 and gap 2 give 3 + 3 + 2*15
	 * + 1*2 = 38; there is one gap fewer than zones.
	 */
	public float getWidth() {
		return leftMargin + rightMargin +
			numMetacols * zoneWidth + (numMetacols - 1) * gapBetweenZonesX;
	}
	
	public float getHeight() {
		return topMargin + bottomMargin +
			numMetarows * zoneHeight + (numMetarows - 1) * gapBetweenZonesY;
	}
	
	// Without explicit grid locations, zones fill the grid row by row.
	public Point2D getZoneLocation(int zoneSN) {
		int zoneGridRow, zoneGridCol;
		if (zoneGridLocations != null) {
			zoneGridRow = zoneGridLocations[zoneSN].y;
			zoneGridCol = zoneGridLocations[zoneSN].x;
		} else {
			// With 4 metacolumns, zone 5 lands at row 1, column 1, so its corner is leftMargin +
			// 1*(zoneWidth + gapX) across.
			zoneGridRow = zoneSN / numMetacols;
			zoneGridCol = zoneSN % numMetacols;
		}
		return new Point2D.Float(leftMargin + zoneGridCol *
				(zoneWidth + gapBetweenZonesX), topMargin + 
				zoneGridRow * (zoneHeight + gapBetweenZonesY));
	}
	
}
