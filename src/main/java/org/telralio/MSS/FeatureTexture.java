package org.telralio.MSS;

import java.awt.Shape;
import java.awt.image.RenderedImage;

/** An interface to create any RenderedImage as a pattern for a Shape */

public interface FeatureTexture {

    /** Create a RenderedImage as a texture which will be used
     * as a pattern for a Shape */
    public RenderedImage createTexture(Shape shape, int numChannels);

}
