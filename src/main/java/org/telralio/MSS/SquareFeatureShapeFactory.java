/*
 * Makes an axis-aligned square of side size centred on the given point, returned as a Shape.
 */
package org.telralio.MSS;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

//==============================================================================================
/**
* Class <B>SquareFeatureShapeFactory</B>
* Creates squares for feature shapes centered at location points.
* <P>
*
* @see    OverallScan
*/

public class SquareFeatureShapeFactory implements FeatureShapeFactory
{
	//============================================================================================
	public Shape createFeatureShape(float size, Point2D point)
	{
		// Corner is the centre minus half the side; for example size 4 at (10,10) gives x 8, y 8,
		// width 4, height 4.
		Shape square = new Rectangle2D.Float((float)point.getX() - size / 2.0f, (float)point.getY() - size / 2.0f, size, size);
		return square;
	}
	//============================================================================================
}
