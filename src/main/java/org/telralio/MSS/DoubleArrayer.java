/*
 * Unboxes an array of Double objects into a new primitive double array of the same length, built
 * through reflection; each element must be a non-null Double.
 */
package org.telralio.MSS;

import java.lang.reflect.Array;

public class DoubleArrayer extends PrimitiveArrayer {
  
  public Object genArray(Object[] wrapped) {
    Object array = Array.newInstance(double.class, wrapped.length);
    for (int i = 0; i < wrapped.length; i++) {
      Array.setDouble(array, i, ((Double) wrapped[i]).doubleValue());
    }
    return array;
  }
}
