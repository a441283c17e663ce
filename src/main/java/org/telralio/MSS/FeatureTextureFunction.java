package org.telralio.MSS;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.ImageFunction;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;

/**
 * Creates texture using an ImageFunction.
 */
public class FeatureTextureFunction implements FeatureTexture {
    private final ImageFunction iFunction;
    private final float scale;

    /**
     * @param iFunction ImageFunction to use
     */
    public FeatureTextureFunction(ImageFunction iFunction) {
        // A scale of 1 on both axes.
        this(iFunction, 1);
    }

    /**
     * @param iFunction ImageFunction to use
     * @param scale scaling factor
     */
    public FeatureTextureFunction(ImageFunction iFunction, float scale) {
        this.iFunction = iFunction;
        this.scale = scale;
    }

    /**
     * Evaluates the function over the pixels of the feature's bounding box, with the same scale
     * on both axes, translated to the box's minimum corner. The image lies at the box.
     */
    public RenderedImage createTexture(Shape feature, int numChannels) {
        Rectangle2D bounds = feature.getBounds2D();
        // the whole pixels that the box touches
        Rectangle box = feature.getBounds();
        ParameterBlock pb = new ParameterBlock();
        // Parameter order: function, width, height, x scale, y scale, x translation, y
        // translation; the sizes are Integers and the rest Floats, as "imagefunction" declares.
        pb.add(iFunction);
        pb.add(box.width);
        pb.add(box.height);
        pb.add(scale);
        pb.add(scale);
        pb.add((float) bounds.getMinX());
        pb.add((float) bounds.getMinY());
        ImageLayout layout = new ImageLayout(box.x, box.y, box.width, box.height);
        return JAI.create("imagefunction", pb, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout));
    }
}
