/*
 * Immutable width and height pair; scaling divides both by the factor, so 100 by 2 gives 50.
 */
package org.telralio.MSS;

public class MaDimensions implements SelfScaler {
  public final float width;
  public final float height;

  public MaDimensions(float width, float height) {
    this.width = width;
    this.height = height;
  }
  
  public Object getScaled(float scaleFactor) {
    return new MaDimensions(width/scaleFactor, height/scaleFactor);
  }
}
