/*
 * Layout contract: overall width and height, per-zone origin point, and self-scaling.
 */
package org.telralio.MSS;

import java.awt.geom.Point2D;

public interface MaLayout extends SelfScaler {
  float getWidth();
  float getHeight();
  MaDimensions getDimensions();
  Point2D getZoneLocation(int zoneIndex);
}
