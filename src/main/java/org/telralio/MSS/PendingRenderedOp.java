/*
 * Deferred JAI operation that holds a pending parameter block and optional hints and creates the
 * RenderedOp only when given a pixel size. manifestResolution caches the last result and rebuilds
 * it only when the pixel size changes. getScaled just records a pixel size for later getLayout
 * calls. The image layout comes from an explicit FImageLayout scaled to the pixel size, or else
 * from a chosen source's rendered bounds. A float sample model is added when a channel count has
 * been set.
 */
package org.telralio.MSS;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderedOp;

public class PendingRenderedOp implements SelfScaler {
  private PendingParameterBlockJAI pbjp;
  private RenderingHints rhp;
  private FImageLayout imageLayout = null;
  private boolean propagateImageLayout = false;
  // if above var is true, the following var says
  // from which source it's propagated.
  // this is only supported for one source
  private int propagateSourceNum = 0;
  
  /**
   * The cached image and the pixel size it was built for are only valid together.
   */
  private RenderedOp manifestImage = null;
  private float manifestPixelSize = 0f;
  /**
   * Zero means getScaled has not been called yet; getLayout refuses to run then.
   */
  private float pendingPixelSize = 0f;
  private int numChannels = 0;

  public PendingRenderedOp(PendingParameterBlockJAI pbjp) {
    this.pbjp = pbjp;
  }

  public PendingRenderedOp(PendingParameterBlockJAI pbjp,
                           RenderingHints rhp) {
    this.pbjp = pbjp;
    this.rhp = rhp;
    if (rhp.containsKey(JAI.KEY_IMAGE_LAYOUT)) {
      ImageLayout jil = (ImageLayout)rhp.get(JAI.KEY_IMAGE_LAYOUT);
      // A layout found in the hints is kept as an FImageLayout so that it can be rescaled for each
      // pixel size.
      imageLayout = new FImageLayout(jil);
    }
  }

  public void setNumberOfChannels(int numberOfChannels) {
    numChannels = numberOfChannels;
  }

  public void setImageLayout(FImageLayout il) {
    imageLayout = il;
  }

  public void propagateImageLayout(int sourceNumber) {
    propagateImageLayout = true;
    propagateSourceNum = sourceNumber;
  }

  private ImageLayout getPropagatedImageLayout(ParameterBlockJAI pbjp,
                                               int sourceNum,
                                               float pixelSize) {
    int numSources = pbjp.getNumSources();
    if (sourceNum >= numSources) {
      throw new RuntimeException("Trying to propagate a non-existent source");
    }
    Object o = pbjp.getSource(sourceNum);
    if (o instanceof PendingRenderedOp) {
      // A pending source is first rendered at the same pixel size so that its real bounds can be
      // copied.
      o = ((PendingRenderedOp)o).manifestResolution(pixelSize);
    }
    RenderedImage ri = (RenderedImage)o;
    return new ImageLayout(ri.getMinX(), ri.getMinY(),
                           ri.getWidth(), ri.getHeight());
  }

  private RenderingHints getRenderingHints(float pixelSize) {
    ImageLayout jil = null;
    if (imageLayout != null) {
      FImageLayout scaled = (FImageLayout)imageLayout.getScaled(pixelSize);
      jil = scaled.getImageLayout();
    }
    else if (propagateImageLayout) {
      jil = getPropagatedImageLayout(pbjp, propagateSourceNum, pixelSize);
    }
    // Gives each pixel numChannels float bands, sized to the layout. This is skipped while the
    // count is 0.
    if (jil != null && numChannels > 0) {
      jil.setSampleModel
        (new FloatSampleModel
          (jil.getWidth(null), jil.getHeight(null), numChannels));
    }
    RenderingHints rhpUpdate = rhp;
    if (jil != null) {
      // When hints were given, the stored hints object itself receives the new layout, so the
      // layout key is overwritten on each rebuild.
      rhpUpdate = rhp != null ?
        rhp : new RenderingHints(JAI.KEY_IMAGE_LAYOUT, jil);
      rhpUpdate.put(JAI.KEY_IMAGE_LAYOUT, jil);
    }
    return rhpUpdate;
  }

  public Object getScaled(float pixelSize) {
    // Returns this object rather than a copy, so every holder shares the most recently recorded
    // pixel size.
    pendingPixelSize = pixelSize;
    return this;
  }

  public FImageLayout getLayout() {
    if (pendingPixelSize == 0f) {
      throw new RuntimeException("Shouldn't get here");
    }
    RenderedOp iR = manifestResolution(pendingPixelSize);
    return new FImageLayout(iR);
  }
  
  public RenderedOp manifestResolution(float pixelSize) {
    if (manifestImage == null
        || manifestPixelSize != pixelSize) {
      ParameterBlockJAI pb = pbjp.manifestResolution(pixelSize);
      RenderingHints rhp = getRenderingHints(pixelSize);
      String operationName = pbjp.getOperationDescriptor().getName();
      manifestPixelSize = pixelSize;
      manifestImage
        = rhp == null
          ? JAI.create(operationName, pb)
          : JAI.create(operationName, pb, rhp);
    }
    return manifestImage;
  }

}
