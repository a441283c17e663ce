/*
 * Looks up a rendered image by name; each implementation decides where the image comes from.
 */
package org.telralio.MSS;

import java.awt.image.RenderedImage;

public interface RImageLibrary {
    public RenderedImage getImage(String name);
}
