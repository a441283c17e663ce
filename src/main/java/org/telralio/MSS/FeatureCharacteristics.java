/*
 * Immutable record of one feature: its row and column, plus the shape factory and texture used to
 * draw it.
 */
package org.telralio.MSS;

public class FeatureCharacteristics {

  public final int row, col;
  public final FeatureShapeFactory factory;
  public final FeatureTexture texture;

  public FeatureCharacteristics(int row, int col,
				FeatureShapeFactory factory,
				FeatureTexture texture) {

    this.row = row;
    this.col = col;
    this.factory = factory;
    this.texture = texture;
  }
}
