package org.telralio.MSS;

import java.awt.image.RenderedImage;

import javax.media.jai.ImageLayout;

/**
 * Image bounds in float units, so they can be given in physical units and scaled to a pixel size.
 */
public class FImageLayout implements SelfScaler {
  private final float minX;
  private final float minY;
  private final float width;
  private final float height;

  public FImageLayout(float minX, float minY, float width, float height) {
    this.minX = minX;
    this.minY = minY;
    this.width = width;
    this.height = height;
  }

  /**
   * Unset bounds count as 0.
   */
  public FImageLayout(ImageLayout il) {
    this(il.getMinX(null), il.getMinY(null), il.getWidth(null), il.getHeight(null));
  }

  public FImageLayout(RenderedImage im) {
    this(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight());
  }

  public float getMinX() {
    return minX;
  }

  public float getMinY() {
    return minY;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  /**
   * Integer bounds, cut with (int): minX 2.7 gives 2.
   */
  public ImageLayout getImageLayout() {
    return new ImageLayout((int)minX, (int)minY, (int)width, (int)height);
  }

  /**
   * All four values are divided by the factor: width 100 with factor 2 gives 50.
   */
  public Object getScaled(float scaleFactor) {
    return new FImageLayout(minX/scaleFactor, minY/scaleFactor,
                            width/scaleFactor, height/scaleFactor);
  }
}
