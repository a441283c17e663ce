/*
 * Parameter block for a JAI operation whose length-based values are fixed only once a pixel size
 * is chosen. Callers can register one parameter to receive the pixel size itself, parameters with
 * their own scalers, and parameters to divide by the pixel size. manifestResolution clones the
 * block and applies these in that order. It then rescales every SelfScaler parameter and replaces
 * each PendingRenderedOp source with its rendered form at the same pixel size.
 */
package org.telralio.MSS;

import java.awt.geom.Point2D;
import java.awt.image.RenderedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderedOp;

public class PendingParameterBlockJAI extends ParameterBlockJAI
{
  /**
   * Pairs a parameter name with the scaler for it; entries are applied in registration order.
   */
  class PScaler {
    String paramName;
    JAIParamScaler scaler;
  }
  
  // names of parameters divided by the pixel size when manifested,
  // e.g. Point2D's for interpolate
  // fields are lazily instantiated
  private Vector divideToScaleList = null;
  private Vector paramScalers = null; // each corresponds to particular param
  private String pixelSizeParam; // e.g. translate

  public PendingParameterBlockJAI(String operationName) {
    super(operationName);
  }
  
  public ParameterBlockJAI manifestResolution(float pixelSize) {
    // ParameterBlock.clone copies the parameter and source vectors, so changes to the clone leave
    // this block unscaled and reusable at other pixel sizes.
    ParameterBlockJAI pbjp = (ParameterBlockJAI)super.clone();
    if (pixelSizeParam != null) {
      // assumed Float
      pbjp.setParameter(pixelSizeParam, pixelSize);
    }
    if (paramScalers != null) {
      for (Iterator it = paramScalers.iterator(); it.hasNext(); ) {
        PScaler pScaler = (PScaler)it.next();
        pbjp.setParameter
          (pScaler.paramName,
           pScaler.scaler.getScaledParameter(pixelSize,
                                             getObjectParameter(pScaler.paramName)));
      }
    }
    if (divideToScaleList != null) {
      for (Iterator it = divideToScaleList.iterator(); it.hasNext(); ) {
        String param = (String)it.next();
        pbjp.setParameter(param,
                          divideToScale(pixelSize, getObjectParameter(param)));
      }
    }
    
    Vector params = getParameters();
    Object[] pa = params.toArray(new Object[params.size()]);
    for (int i = 0; i < pa.length; i++) {
      if (pa[i] instanceof SelfScaler) {
        SelfScaler ss = (SelfScaler)pa[i];
        // Set by position, which covers SelfScaler values in any parameter slot.
        pbjp.set(ss.getScaled(pixelSize), i);
      }
    }
    
    Vector src = getSources();
    Object[] sa = src.toArray(new Object[src.size()]);
    for (int isrc = 0; isrc < sa.length; isrc++) {
      if (sa[isrc] instanceof PendingRenderedOp) {
        PendingRenderedOp iP = (PendingRenderedOp)sa[isrc];
        // Sources are rendered recursively at the same pixel size, so a whole chain of pending
        // operations resolves together.
        RenderedOp iR = iP.manifestResolution(pixelSize);
        pbjp.setSource(iR, isrc);
      }
    }
    return pbjp;
  }


  public void setPixelSizeParamName(String paramName) {
    pixelSizeParam = paramName;
  }
  
  public void setParameterDivideToScale(String paramName) {
    if (divideToScaleList == null) {
      divideToScaleList = new Vector();
    }
    divideToScaleList.add(paramName);
  }

  public void setParameterScaler(String paramName, JAIParamScaler paramScaler) {
    if (paramScalers == null) {
      paramScalers = new Vector();
    }
    PScaler newScaler = new PScaler();
    newScaler.paramName = paramName;
    newScaler.scaler = paramScaler;
    paramScalers.add(newScaler);
  }

  /**
   * Float 10 with pixel size 2 gives 5.0. Integer 7 gives (int)3.5 = 3. Point2D (4, 6) gives (2,
   * 3). Any other type yields null, which is then stored as the parameter.
   */
  private static Object divideToScale(float pixscale, Object param) {
    Object result = null;
    if (param instanceof Float) {
      Float fp = (Float)param;
      result = new Float(fp.floatValue()/pixscale);
    }
    else if (param instanceof Integer) {
      Integer ip = (Integer)param;
      // round  down semantics
      result = new Integer((int)(ip.intValue()/pixscale));
    }
    else if (param instanceof Point2D) {
      Point2D trans = (Point2D)param;
      double x = trans.getX();
      double y = trans.getY();
      result = new Point2D.Double(x/pixscale, y/pixscale);
    }
    return result;
  }

  public ImageLayout getSourceImageLayout(int sourceIndex) {
    int numSources = getNumSources();
    if (sourceIndex >= numSources) { // defensive programming
      throw new RuntimeException("Trying to propagate a non-existent source");
    }
    // The source must already be a RenderedImage here; only its bounds are copied into the layout.
    RenderedImage ri = (RenderedImage)getSource(sourceIndex);
    return new ImageLayout(ri.getMinX(), ri.getMinY(), ri.getWidth(), ri.getHeight());
  }

  
}
