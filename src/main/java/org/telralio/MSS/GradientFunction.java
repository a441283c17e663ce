package org.telralio.MSS;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class GradientFunction extends SimpleFunction {

	// The specification of a GradientFunction is very simple, just the
	// direction of the gradient (angle, in radians), the intensity
	// at the center of the zone, and the rate of change of intensity
	// of the gradient (per unit length, where the "length"
	// of the zone in the direction of the gradient is one unit).
	// However, the calculation of values is more complex!
	
	private double gradientAngle;
	private double centerIntensity;
	private double rateOfIntensityChange;
	private AffineTransform rotator;
	
	public GradientFunction(double angle, double centerIntensity,
			double rateOfIntensityChange)
	{
		this.gradientAngle = angle;
		this.centerIntensity = centerIntensity;
		this.rateOfIntensityChange = rateOfIntensityChange;
		// Rotation is about (0.5, 0.5), the zone center, so the center stays fixed and the center
		// intensity is unchanged at any angle.
		rotator = AffineTransform.getRotateInstance(angle, 0.5, 0.5);
			// y-components in Java images increase down, not up!
	}

	public double calcValue(double x, double y) {
		Point2D.Double pi = new Point2D.Double(x, y);
		Point2D po = new Point2D.Double(x, y);
		rotator.transform(pi, po);
		// The rotated x, less 0.5, is the signed distance from the center along the gradient. At
		// angle 0, x = 0.75 gives 0.25, so the value is centerIntensity + 0.25 * rate.
		double rgCoord = po.getX() - 0.5;
		return centerIntensity + rgCoord * rateOfIntensityChange;
	}
	
	/**
	 * Dividing both intensity terms by factor scales every value by 1/factor. The angle does not
	 * depend on scale.
	 */
	public Object getScaled(float factor) {
		return new GradientFunction(
				gradientAngle, centerIntensity / factor,
				rateOfIntensityChange / factor);
	}
	
}
