package org.telralio.MSS;

//==============================================================================================
/**
* Interface <B>SelfScaler</B>
* Implement this on self-contained imaging elements that may appear in a scene, impact only the
* small area near the tip of the <B>Scanner</B> instrument, and wish to scale linearly with changes
* in the "spotSize" parameter.
* <P>
* @see    SpotToSheath
* @see    Scanner
* @see    SheathToCombine
*/

public interface SelfScaler
{
	//============================================================================================
	/**
	* Returns scaled version of itself by factor (greater than one for shrinkage).
	* @param sizeShrinkFactor fraction to shrink xy-plane size of this entity.
	* @return scaled version of this entity
	*/
	public Object getScaled(float sizeShrinkFactor);
	//============================================================================================
}
