package org.telralio.MSS;

import java.awt.geom.Point2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.InterpolationBilinear;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

//==============================================================================================
/**
* Class <B>SpotterTipConst</B>
* Implements spotter tip by scaling an image representing the contact point.
* <P>
* An optional location effects object is used to modify the location of the
* tip, such as for wobble or offset.
*
* @see    SpotterTip
*/

public class SpotterTipConst implements SpotterTip
{
	private final RenderedImage tipTexture;
	/**
	 * Zero means the tip size comes from the tipPxSize passed to getSpotterTipContact.
	 */
	private final float physicalTextureSize; // zero unless specified
	private SpotterTipLocationEffects locationEffects = null;
	//============================================================================================
	/**
	* Construct SpotterTipConst
	* @param texture to apply to transmark image based on tip contact shape
	*/
	public SpotterTipConst(RenderedImage texture)
	{
		this(texture, 0.0f);
	}
	//============================================================================================
	/**
	* Construct SpotterTipConst
	* @param texture to apply to transmark image based on tip contact shape
	* @param pxImgSize texture size at the native resolution of texture image
	*/
	public SpotterTipConst(RenderedImage texture, float pxImgSize)
	{
		physicalTextureSize = pxImgSize;

		// Get texture center
		float centerX = (float)(0.5 * texture.getWidth() + texture.getMinX());
		float centerY = (float)(0.5 * texture.getHeight() + texture.getMinY());

		// Position "hot point" of texture at top left corner of origin pixel
		ParameterBlock pb6 = new ParameterBlock();
		pb6.addSource(texture);
		// Shifting by the negative centre puts the texture centre at (0,0). Scale then multiplies
		// about that centre and moves it onto the tip point.
		pb6.add(-centerX);
		pb6.add(-centerY);
		pb6.add(new InterpolationBilinear());
		tipTexture = JAI.create("translate", pb6);

	}
	//============================================================================================
	/**
	* Apply location effects
	* @param spotterTipLoc location effects
	*/
	public void setLocationEffects(SpotterTipLocationEffects spotterTipLoc)
	{
		locationEffects = spotterTipLoc;
	}
	//============================================================================================
	/**
	* Return a scaled version of itself.
	* @param sizeShrinkFactor factor to scale
	* @return a scaled version
	*/
	public Object getScaled(float sizeShrinkFactor)
	{
		// The size is divided by the factor, so 20 with factor 2 becomes 10. Zero stays zero, so
		// the copy still uses tipPxSize.
		SpotterTipConst stc = new SpotterTipConst(tipTexture, physicalTextureSize / sizeShrinkFactor);
		if (locationEffects != null)
		{
			// Offsets and wobble shrink by the same factor. No location effects stays none.
			stc.setLocationEffects((SpotterTipLocationEffects)locationEffects.getScaled(sizeShrinkFactor));
		}
		return stc;
	}
	//============================================================================================
	/**
	* Returns geometric center of element.
	*/
	private Point2D getImageCenter(RenderedImage img)
	{
		float x = img.getMinX() + 0.5f * img.getWidth();
		float y = img.getMinY() + 0.5f * img.getHeight();
		return new Point2D.Float(x, y);
	}
	//============================================================================================
	/**
	* determine diagonal size of texture image bounds in pixels
	*/
	private float textureDiagonalSize()
	{
		int width = tipTexture.getWidth();
		int height = tipTexture.getHeight();
		// Computed in double so large sizes cannot overflow int. A 30 by 40 texture gives 50.
		return (float)Math.sqrt((double)width * (double)width + (double)height * (double)height);
	}
	//============================================================================================
	/**
	* Returns contact information for the object
	* @param contactPoint point of the contact as passed from the Scanner.
	*/
	public SpotterTipContact getSpotterTipContact(Point2D contactPoint, float tipPxSize)
	{
		// Apply location effects
		Point2D tipPoint = (locationEffects == null)? contactPoint :
			locationEffects.getModifiedCenter(contactPoint);

		// Scale tip texture
		RenderedOp scaledTip = null;
		if (tipTexture != null)
		{
			float targetSize = (physicalTextureSize > 0.0f)? physicalTextureSize : tipPxSize;
			// Maps the texture diagonal onto the target size. A target of 10 over a diagonal of 50
			// gives 0.2 on both axes.
			float scale = targetSize / textureDiagonalSize();

			// scale tip image by multiplication
			ParameterBlock pb1 = new ParameterBlock();
			pb1.addSource(tipTexture);
			pb1.add(scale);
			pb1.add(scale);
			// Translation after scaling moves the origin-centred texture onto the tip point.
			pb1.add((float)tipPoint.getX());
			pb1.add((float)tipPoint.getY());
			pb1.add(new InterpolationBilinear());
			scaledTip = JAI.create("Scale", pb1);
		}

		return new SpotterTipContact(tipPoint, scaledTip);
	}
	//============================================================================================
}
