/*
 * Layout of two interleaved feature grids, with zone 2 offset half a cell right and down from zone
 * 1. Width and height are the two margins plus an effective cell count times the cell size.
 * Scaling divides every length by the factor but keeps the cell counts.
 */
package org.telralio.MSS;

import java.awt.geom.Point2D;

public class Packed2ZonesMaLayout implements MaLayout {
  private final int z1NumCols;
  private final int z1NumRows;
  private final int z2NumCols;
  private final int z2NumRows;
  private final float leftMargin;
  private final float rightMargin;
  private final float topMargin;
  private final float bottomMargin;
  private final float featureCellSizeX;
  private final float featureCellSizeY;
  
  public Packed2ZonesMaLayout(int z1NumCols,
                              int z1NumRows,
                              int z2NumCols,
                              int z2NumRows,
                              float leftMargin,
                              float rightMargin,
                              float topMargin,
                              float bottomMargin,
                              float featureCellSizeX,
                              float featureCellSizeY) {
    this.z1NumRows = z1NumRows;
    this.z1NumCols = z1NumCols;
    this.z2NumRows = z2NumRows;
    this.z2NumCols = z2NumCols;
    this.leftMargin = leftMargin;
    this.rightMargin = rightMargin;
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;
    this.featureCellSizeX = featureCellSizeX;
    this.featureCellSizeY = featureCellSizeY;
  }
  
  public float getWidth() {
    // The effective column count is min(z1 cols, z2 cols + 0.5). For example, z1=10 and z2=10 give
    // 10, while z1=10 and z2=9 give 9.5. With margins 5 and 5 and a cell width of 2, the first
    // case yields 5+5+10*2=30.
    float colWidth = Math.min(z1NumCols, z2NumCols+.5f);
    return leftMargin+rightMargin+colWidth*featureCellSizeX;
  }
  
  public float getHeight() {
    // Rows follow the same min rule, using the top and bottom margins and the cell height.
    float rowHeight = Math.min(z1NumRows, z2NumRows+.5f);
    return topMargin+bottomMargin+rowHeight*featureCellSizeY;
  }

  public MaDimensions getDimensions() {
    return new MaDimensions(getWidth(), getHeight());
  }
  
  /**
   * Only lengths are divided. With factor 2, a margin of 10 becomes 5 and a cell of 4 becomes 2,
   * while the row and column counts stay.
   */
  public Object getScaled(float scaleFactor) {
    return new Packed2ZonesMaLayout(z1NumCols, z1NumRows,
                                    z2NumCols, z2NumRows,
                                    leftMargin/scaleFactor, rightMargin/scaleFactor,
                                    topMargin/scaleFactor, bottomMargin/scaleFactor,
                                    featureCellSizeX/scaleFactor, featureCellSizeY/scaleFactor
                                    );
  }
  
  public Point2D getZoneLocation(int zoneIndex) {
    float x0 = leftMargin;
    float y0 = topMargin;
    // Any nonzero index is treated as zone 2. With margins 5 and 5 and a cell size of 2, zone 2
    // starts at (6, 6).
    if (zoneIndex != 0) {
      // move the margins to the proper location for zone 2
      x0 += .5f*featureCellSizeX;
      y0 += .5f*featureCellSizeY;
    }
    return new Point2D.Float(x0, y0);
  }
}
