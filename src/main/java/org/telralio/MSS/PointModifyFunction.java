/*
 * Base for per-value transforms: modifyValues rewrites the array in place through
 * getModifiedValue, which subclasses must override unless they override modifyValues.
 */
package org.telralio.MSS;

public class PointModifyFunction {
  public void modifyValues(float[] data) {
    for (int i=0; i < data.length; i++) {
      data[i] = getModifiedValue(data[i]);
    }
  }
  /**
   * subclasses override this method or modifyValues
   */
  public float getModifiedValue(float ival) {
    throw new RuntimeException("Program bug: must override either getModifiedValues "+
                               "or getModifiedValue.");
  }
}
