/*
 * Registers a JAI operation that returns a copy of its single source with dark square specks at
 * random positions. init adds one descriptor to the default JAI registry and registers that same
 * object as the rendered-image factory, so JAI.create with the operation name reaches create.
 * create copies the source pixels into a TiledImage with the source's bounds and models, then sets
 * every band to 0 inside each speck, clipped to the image bounds.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Random;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.TiledImage;
import javax.media.jai.registry.RIFRegistry;

//==============================================================================================
/**
* Class <B>DirtOpDesc</B>
* Scatters randomly placed dark specks (square, all bands 0) over a copy of the source image.
*/
public class DirtOpDesc
    extends OperationDescriptorImpl
    implements RenderedImageFactory
{
    /**
     * The name the descriptor and factory are registered under, and the one JAI.create looks up.
     */
    public static final String OPERATION_NAME = "dirt";
    /**
     * Set before registering, so repeated init calls register the descriptor only once.
     */
    public static boolean isInitialized = false;

    //============================================================================================
    public static void init()
    {
        if (isInitialized) return;
        isInitialized = true;
        OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
        DirtOpDesc opdesc = new DirtOpDesc();
        registry.registerDescriptor(opdesc);
        // The same object serves as descriptor and factory; the factory is registered for the
        // descriptor's operation name, with OPERATION_NAME as its product name.
        RIFRegistry.register(registry, opdesc.getName(), OPERATION_NAME,
                opdesc);
    }
    //============================================================================================
    public DirtOpDesc()
    {
        // One rendered source. The Random is optional (null means a new unseeded Random); the
        // speck count and size have defaults.
        super(new String[][]{
              {"GlobalName",  OPERATION_NAME},
              {"LocalName",   "Dirt"},
              {"Vendor",      "Example Imaging Labs"},
              {"Description", "Scatters randomly placed dark square specks over the image"},
              {"DocURL",      ""},
              {"Version",     "0.9"},
              {"arg0Desc",    "random number generator"},
              {"arg1Desc",    "number of specks"},
              {"arg2Desc",    "speck size in pixels"}},
              new String[] {"Rendered"},
              null,
              new Class[][] {{RenderedImage.class}},
              new ParameterListDescriptorImpl(
                    new Object(),
                    new String[] {"random", "numSpecks", "speckSize"},
                    new Class[] {Random.class, Integer.class, Integer.class},
                    new Object[] {null, Integer.valueOf(100), Integer.valueOf(3)},
                    null));
    }
    //============================================================================================
    /**
     * Each speck is a speckSize square centred on a random pixel and clipped to the image.
     */
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints)
    {
        RenderedImage src = (RenderedImage) paramBlock.getSource(0);
        // A null Random gives a fresh unseeded one, so each render differs; passing a seeded
        // Random makes the specks repeatable.
        Random rand = (Random) paramBlock.getObjectParameter(0);
        if (rand == null) rand = new Random();
        int numSpecks = paramBlock.getIntParameter(1);
        int size = paramBlock.getIntParameter(2);

        int minX = src.getMinX();
        int minY = src.getMinY();
        int maxX = minX + src.getWidth();
        int maxY = minY + src.getHeight();
        // Same bounds as the source, with the tile grid anchored at the image origin so that tile
        // (0, 0) starts at (minX, minY).
        TiledImage dst = new TiledImage(minX, minY, src.getWidth(), src.getHeight(), minX, minY,
                src.getSampleModel(), src.getColorModel());
        WritableRaster r = dst.getWritableTile(0, 0);
        // Source pixels go in first, so pixels outside every speck keep their source values.
        r.setRect(src.getData());

        int numBands = r.getNumBands();
        for (int i = 0; i < numSpecks; i++) {
            // Subtracting size/2 puts the picked pixel at the square's centre: size 3 and picked x
            // 5 give x0 4, covering 4 to 6; size 4 gives x0 3, covering 3 to 6. A source of zero
            // width or height makes nextInt throw once any speck is requested.
            int x0 = minX + rand.nextInt(src.getWidth()) - size / 2;
            int y0 = minY + rand.nextInt(src.getHeight()) - size / 2;
            // Clipping example: picked x at minX 0 with size 3 gives x0 -1, so only columns 0 and
            // 1 are blackened. A size of 0 or less, or a numSpecks of 0 or less, paints nothing.
            for (int y = Math.max(y0, minY); y < Math.min(y0 + size, maxY); y++)
                for (int x = Math.max(x0, minX); x < Math.min(x0 + size, maxX); x++)
                    for (int b = 0; b < numBands; b++)
                        r.setSample(x, y, b, 0);
        }
        dst.releaseWritableTile(0, 0);
        return dst;
    }
    //============================================================================================
}
