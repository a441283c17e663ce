/*
 * Holds an angle in radians and a radius, and converts them to an origin-centred Cartesian point.
 */
package org.telralio.MSS;

import java.awt.geom.Point2D;

class PolarCoords {
    final float angle, radius;
    PolarCoords(float angle, float radius) {
        this.angle = angle;
        this.radius = radius;
    }
    Point2D getCartesian() {
        return new Point2D.Float
            (radius * (float) Math.cos(angle),
                 radius * (float) Math.sin(angle));
    }
}
