package org.telralio.MSS;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Random;

/**
   If a positive shapeVariability is given a PolygonFactory is instantiated to produce polygons with the
   requested size, variability and angle biases
 */
public class CircleFeatureShapeFactory implements FeatureShapeFactory {
  /**
   * rand stays null until setVariability is called. Both variability fields default to 0, so it is
   * not used before then.
   */
  private Random rand = null;
  private float locationVariability = 0;
  private float sizeVariability = 0;
  private int shapeVariability = 0;
  private boolean roundedCorners = true;
  private PolygonFactory polyFactory = null;
  public CircleFeatureShapeFactory ( ) { }	// just allow default constructor
  /**
   * The shape is built centred on the origin and then translated to the (possibly perturbed)
   * location.
   */
  public Shape createFeatureShape ( float sizeScale, Point2D at ) {
    Shape shape = createFeatureShape(sizeScale);
    if ( locationVariability > 0 ) {
      at = perturbatedLocation(at);
    }
    return AffineTransform.getTranslateInstance(at.getX(), at.getY()).
      createTransformedShape(shape);
  }
  /**
     Call this method in order to enable some variability in the feature shapes - otherwise the
     shapes are perfect
   */
  public void setVariability ( Random rand,
			       float locationVariability, float sizeVariability, int shapeVariability, boolean roundedCorners,
			       AngleBias[] angleBiases ) {
    this.rand = rand != null ? rand : new Random();
    this.locationVariability = locationVariability;
    this.sizeVariability = sizeVariability;
    this.shapeVariability = shapeVariability;
    this.roundedCorners = roundedCorners;
    // Angle biases only affect polygon shapes. With shapeVariability of 0 or less they are
    // dropped.
    if ( shapeVariability > 0 ) {
      polyFactory = new PolygonFactory(rand, shapeVariability);
      if ( angleBiases != null )
	for ( int i=0; i<angleBiases.length; i++ ) polyFactory.addAngleBias(angleBiases[i]);
    }
  }
  /** create a round feature shape rather than perfectly circular.
      Do this by perturbating locations of polygon vertices around a circle.  Requires creation of a GeneralPath.
   */
  public Shape createFeatureShape ( float sizeScale ) {
    float adjScale = sizeScale;
    if ( sizeVariability != 0 ) {
      // The size scale is multiplied by sizeVariability raised to a standard gaussian. With 1.2
      // and g=1 it grows by ×1.2, with g=-1 it shrinks by ×0.833, and 1.0 leaves the size
      // unchanged.
      adjScale *= Math.pow(sizeVariability,rand.nextGaussian());
    }
    Shape shape = null;
    // A perfect circle of diameter adjScale, centred on the origin.
    if ( shapeVariability == 0f ) {
      shape = new Ellipse2D.Float((-0.5f)*adjScale, (-0.5f)*adjScale, adjScale, adjScale);
    } else if ( roundedCorners ) {
      // The polygon radius is half the size scale, matching the circle's diameter convention.
      PolarCoords[] coords = polyFactory.createPolygonPolar(adjScale/2);
      GeneralPath path = new GeneralPath();
      // start at the first vertex
      path.moveTo((float)Math.cos(coords[0].angle)*coords[0].radius, 
		  (float)Math.sin(coords[0].angle)*coords[0].radius);
      // Each segment runs from vertex ic to vertex ic+1. The last one wraps to the first, so the
      // outline returns to its start without closePath.
      for ( int ic=0; ic<coords.length; ic++ ) {
	float angle = coords[ic].angle;
	float radius = coords[ic].radius;
	// find the angle of the next point
	float nextAngle, nextRadius;
	if ( ic == coords.length-1 ) {
	  nextAngle = coords[0].angle;		// wrap around to the first vertex
	  nextRadius = coords[0].radius;
	} else {
	  nextAngle = coords[ic+1].angle;
	  nextRadius = coords[ic+1].radius;
	}
	float x1 = (float)Math.cos(angle)*radius;
	float y1 = (float)Math.sin(angle)*radius;
	// Control points sit a fifth of the radius along the tangent, forward at this vertex and
	// backward at the next, so each edge bulges like an arc. Radius 10 at angle 0 gives vertex
	// (10,0) and control point (10,2).
	float cx1 = x1 + (float)Math.cos(angle+Math.PI/2) * radius / 5;
	float cy1 = y1 + (float)Math.sin(angle+Math.PI/2) * radius / 5;
	float x2 = (float)Math.cos(nextAngle)*nextRadius;
	float y2 = (float)Math.sin(nextAngle)*nextRadius;
	float cx2 = x2 + (float)Math.cos(nextAngle-Math.PI/2) * nextRadius / 5;
	float cy2 = y2 + (float)Math.sin(nextAngle-Math.PI/2) * nextRadius / 5;
	path.curveTo(cx1, cy1, cx2, cy2,
		     x2,y2);
	shape = path;
      }
    } else {
      shape = polyFactory.createPolygon(adjScale/2);
    }
    return shape;
  }


  private Point2D perturbatedLocation ( Point2D point) {
    double gauss = rand.nextGaussian();
    // Half a turn is enough because the gaussian radius may be negative, which points the offset
    // the opposite way.
    double angle = rand.nextFloat()*Math.PI;
    double radius = gauss*locationVariability;
    return new Point2D.Float ((float)(point.getX() + radius*Math.cos(angle)),
			      (float)(point.getY() + radius*Math.sin(angle)));
  }
};
