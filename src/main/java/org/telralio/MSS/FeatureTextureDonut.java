package org.telralio.MSS;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RenderedOp;

/**
 * FeatureTexture that gives the inner hole of the feature one value and the surrounding ring
 * (and the rest of the bounding box) another, forming a donut.
 */
public class FeatureTextureDonut implements FeatureTexture {
    private final float widthFraction;
    private final LookupTableJAI lookupTable;

    /**
     * Constructor
     * @param widthFraction width of the ring as a fraction of the feature's mean radius
     * @param ra ratio of the hole value to the ring value
     */
    public FeatureTextureDonut(float widthFraction, float ra) {
        this.widthFraction = widthFraction;
        // x is chosen so that the mean value over the feature is about 1
        final float 
                x = 1/(1 + (1 - widthFraction) * (1 - widthFraction) * (ra - 1)),
                a = ra * x;
        // The hole covers about (1 - widthFraction)^2 of the feature, so with h that fraction the
        // mean x(1 - h) + a h equals 1 for this x. Example: widthFraction 0.25 and ra 3 give h
        // 0.5625, x about 0.47 and a about 1.41. An ra of 1 gives x = a = 1.
        lookupTable = createLookup(a, x);
    }

    /**
     * The image covers the whole pixels that the feature's bounding box touches.
     */
    public RenderedImage createTexture(Shape feature, int numChannels) {
        // bounding rectangle, in whole pixels
        Rectangle2D bounds = feature.getBounds();
        // create new image
        BufferedImage image = new BufferedImage(
                (int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        // translated feature, so its bounds start at the origin
        Shape tFeature = AffineTransform.getTranslateInstance(
                -bounds.getX(), -bounds.getY()).createTransformedShape(feature);
        // hole drawn on image
        Graphics2D gr = image.createGraphics();
        // In the binary image white is pixel value 1 and the unpainted background stays 0, the
        // only two entries the lookup table sets.
        gr.setColor(Color.white);
        gr.fill(getHoleShape(tFeature));
        // do lookup operation
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(lookupTable);
        RenderedOp textureTemp = JAI.create("lookup", pb);
        // translate to final position
        ParameterBlock pb2 = new ParameterBlock();
        pb2.addSource(textureTemp);
        // The lookup result starts at the origin; this moves it back to the feature's own bounds.
        pb2.add((float) bounds.getMinX());
        pb2.add((float) bounds.getMinY());
        RenderedOp texture = JAI.create("translate", pb2);
        return texture;
    }

    /**
     * The shape of the hole in the feature: the feature minus a border stroke whose width is
     * proportional to the feature's mean radius.
     * @param feature translated feature (so it appears as it would when rendered into an bufferedImage)
     * @return a region corresponding to the hole
     */
    private Area getHoleShape(Shape feature) {
        Rectangle rect = feature.getBounds();
        // Mean radius as the average of half-width and half-height; a 20 by 10 feature gives 7.5.
        float rSize =  (float) (rect.getWidth() + rect.getHeight()) / 4;
        // The stroke is centred on the outline, so only half its width, widthFraction * rSize,
        // cuts into the feature. Example: 0.25 and 7.5 give a 3.75 stroke and a ring about 1.9
        // wide.
        BasicStroke strk = new BasicStroke(2 * widthFraction * rSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        Area area = new Area(feature);
        Shape borderShape = strk.createStrokedShape(feature);
        Area borderArea = new Area(borderShape);
        area.subtract(borderArea);
        return area;
    }

    /**
     * Creates a LookupTableJAI table mapping pixel value 0 to <b>x</b> and pixel value 1 to <b>a</b>;
     * all other entries are 0.
     * @param a value for pixels inside the hole
     * @param x value for pixels outside the hole
     * @return the LookupTableJAI
     */
    private static LookupTableJAI createLookup(float a, float x) {
        // 256 entries cover every byte value; only 0 and 1 occur in the binary source.
        float[] data = new float[256];
        data[0] = x;
        data[1] = a;
        return new LookupTableJAI(data);
    }
}
