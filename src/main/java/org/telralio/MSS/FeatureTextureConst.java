/*
 * Makes a feature's texture by stretching one fixed image over the feature's bounding box with a
 * single JAI scale operation, reusing the same image for every feature.
 */
package org.telralio.MSS;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;

/**
 * FeatureTexture implementation that just scales a constant image to feature-shape size
 */
public class FeatureTextureConst implements FeatureTexture {
    private final RenderedImage image;

    public FeatureTextureConst(RenderedImage image) {
        this.image = image;
    }

    public RenderedImage createTexture(Shape feature, int numChannels) {
        Rectangle2D bounds = feature.getBounds2D();
        // Each axis factor maps the image size onto the box: a 40x20 box and a 10x10 image give
        // scaleX 4 and scaleY 2.
        float scaleX = (float) bounds.getWidth() / image.getWidth(),
              scaleY = (float) bounds.getHeight() / image.getHeight();

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(scaleX);
        pb.add(scaleY);
        pb.add((float) bounds.getMinX());
        pb.add((float) bounds.getMinY());
        return JAI.create("scale", pb);
    }
}
