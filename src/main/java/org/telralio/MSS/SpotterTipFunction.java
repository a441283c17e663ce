package org.telralio.MSS;

import java.awt.geom.Point2D;
import java.awt.image.renderable.ParameterBlock;
import java.util.Random;

import javax.media.jai.ImageFunction;
import javax.media.jai.JAI;

//==============================================================================================
/**
* Class <B>SpotterTipFunction</B>
* Implements spotter tip using an image function for the contact.
* <P>
* An optional location effects object is used to modify the location of the
* tip, such as for wobble or offset.
*
* @see    SpotterTip
*/

public class SpotterTipFunction implements SpotterTip
{
	private Random rand;
	private final ImageFunction function;
	private SpotterTipLocationEffects locationEffects = null;
	//============================================================================================
	public SpotterTipFunction(ImageFunction texture)
	{
		// The function is shared as is by every scaled copy.
		function = texture;
	}
	//============================================================================================
	public void setLocationEffects(SpotterTipLocationEffects spotterTipLoc)
	{
		locationEffects = spotterTipLoc;
	}
	//============================================================================================
	public Object getScaled(float sizeShrinkFactor)
	{
		// Only the location effects are scaled. The image function passes unchanged to the copy,
		// whatever the factor.
		SpotterTipFunction stf = new SpotterTipFunction(function);
		if (locationEffects != null)
		{
			stf.setLocationEffects((SpotterTipLocationEffects)locationEffects.getScaled(sizeShrinkFactor));
		}
		return stf;
	}
	//============================================================================================
	public SpotterTipContact getSpotterTipContact(Point2D contactPoint, float tipPxSize)
	{
		// Apply location effects
		Point2D tipPoint = (locationEffects == null)? contactPoint :
			locationEffects.getModifiedCenter(contactPoint);

		//==================================================
		ParameterBlock pb5 = new ParameterBlock();
		pb5.add(function);
		// The tip size is truncated to whole pixels for width and height, so 7.9 becomes 7.
		pb5.add((int)tipPxSize);
		pb5.add((int)tipPxSize);

		// The function's image, placed with its centre on the tip point.
		ParameterBlock pb6 = new ParameterBlock();
		pb6.addSource(JAI.create("ImageFunction", pb5));
		pb6.add((float)(tipPoint.getX() - 0.5 * (int)tipPxSize));
		pb6.add((float)(tipPoint.getY() - 0.5 * (int)tipPxSize));

		//==================================================

		return new SpotterTipContact(tipPoint, JAI.create("translate", pb6));
	}
	//============================================================================================
}
