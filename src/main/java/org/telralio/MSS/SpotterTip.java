package org.telralio.MSS;

import java.awt.geom.Point2D;

//==============================================================================================
/**
* Interface <B>SpotterTip</B>
* Implement this on imaging elements that will contact the scan item and transmit the image
* of contact in another area of the overall image.
*
* @see    SpotterTipFromImage
* @see    SpotterTipConst
* @see    SpotToSheath
* @see    SheathToCombine
*/

public interface SpotterTip extends SelfScaler
{
	//============================================================================================
	/**
	* Returns contact information for the object
	* @param contactPoint point of the contact as passed from the Scanner.
	*/
	public SpotterTipContact getSpotterTipContact(Point2D contactPoint, float tipSize);
	//============================================================================================


}
