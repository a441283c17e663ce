package org.telralio.MSS;

import java.awt.geom.Point2D;
import java.util.Random;

//==============================================================================================
/**
* Class <B>SpotterTipLocationEffects</B>
* Defines, for any given location of the <B>Scanner</B> beam tip, a contact point with the
* scanned element, applying a fixed offset and an optional random wobble.
* <P>
* @see    SpotterTipConst
*/
public class SpotterTipLocationEffects implements SelfScaler
{
	private float tipWobble = 0.0f;
	private float deltaX = 0.0f;
	private float deltaY = 0.0f;
	private Random rand=null;
	//============================================================================================
	/**
	* Constructor
	* @param dX lateral skew for midpoint trajectory (applied linearly).
	* @param dY forward skew for midpoint trajectory (applied linearly).
	* @param tW tip wobble magnitude in pixels.
	*/
	public SpotterTipLocationEffects(float dX, float dY, float tW)
	{
		deltaX=dX;
		deltaY=dY;
		tipWobble=tW;
	}
	//============================================================================================
	/**
	* Establishes Random object used to generate wobble motion when needed.  If none is
	* explicitly provided, one is constructed on the first call to getModifiedCenter().
	* @param rn random number generator.
	*/
	public void setRandom(Random rn)
	{
		rand = rn;
	}
	//============================================================================================
	/**
	* Returns a scaled version of itself.
	* @param sizeShrinkFactor factor to scale just this element, with no change to scale of
	* encompassing space.
	*/
	public Object getScaled(float sizeShrinkFactor)
	{
		// Offsets and wobble all divide by the factor. With factor 2, dX 4 becomes 2 and wobble 3
		// becomes 1.5. The Random is shared, so the copies draw from one sequence.
		SpotterTipLocationEffects stle = new SpotterTipLocationEffects(deltaX/sizeShrinkFactor, deltaY/sizeShrinkFactor, tipWobble/sizeShrinkFactor);
		stle.setRandom(rand);
		return stle;
	}
	//============================================================================================
	/**
	* Modify the location.  Wobble angle clock rotation starts at 3:00.
	* @param location initial location.
	* @return location after modification.
	*/
	public Point2D getModifiedCenter(Point2D location)
	{
		// Created lazily. Calling setRandom before the first call fixes the sequence used from
		// then on.
		if (rand==null) rand = new Random();

		// Lateral skew
		float posX = (float)location.getX() + deltaX;
		float posY = (float)location.getY() + deltaY;

		// Wobble motion
		if (tipWobble > 0.0f)
		{
			// The absolute Gaussian gives a radius that is never negative, averaging about 0.8
			// times tipWobble.
			float wobRad = (tipWobble * (float)Math.abs(rand.nextGaussian()));
			// Angle is uniform over a full turn. An angle of 0 points along +x.
			float wobAngle = 2.0f * (float) (Math.PI * rand.nextDouble());
			posX = (float) (posX + wobRad * Math.cos(wobAngle));
			posY = (float) (posY + wobRad * Math.sin(wobAngle));
		}

		return new Point2D.Float(posX, posY);
	}
	//============================================================================================
}
