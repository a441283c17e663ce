package org.telralio.MSS;

import java.awt.Shape;
import java.awt.geom.Point2D;

/** An interface to create Shapes */
public interface FeatureShapeFactory {

    /** Create a Shape which occupies an area determined by a factory.
     */
    public Shape createFeatureShape(float cellSize,
				    Point2D center);
}
