package org.telralio.MSS;

import java.awt.geom.Point2D;
import java.awt.image.RenderedImage;

//==============================================================================================
/**
* Class <B>SpotterTipContact</B>
* Contact event information from a scan item such as a tip on the suction probe.
* @see    SpotterTip
*/

public class SpotterTipContact
{
	/**
	* center coordinate of contact event with spotter tip.  No rotation yet available.
	*/
	public final Point2D tipCenter;
	/**
	* image of element when contacted by spotter tip.  Can represent transmark of overlying
	* translucent sheet or mark on element that has been bare-pressed/touched by tip.
	*/
	public final RenderedImage markImage;
	//============================================================================================
	/**
	* Constructor
	* @param tc tip center coordinate.
	* @param mi image of resulting contact.
	*/
	public SpotterTipContact(Point2D tc, RenderedImage mi)
	{
		// Both references are stored as given. markImage is null when SpotterTipConst had no
		// texture to scale.
		tipCenter = tc;
		markImage = mi;
	}
	//============================================================================================
}
