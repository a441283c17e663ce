package org.telralio.MSS;

import java.lang.reflect.Array;

/**
   A PrimitiveArrayer subclass for array of boolean values
 */
public class BooleanArrayer extends PrimitiveArrayer {
  public Object genArray ( Object[] objArray ) {
    // An empty input yields a zero-length boolean array.
    Object array = Array.newInstance(boolean.class,objArray.length);
    for ( int i=0; i<objArray.length; i++ ) {
      // Every element must be a Boolean. A null element fails on unboxing.
      Array.setBoolean(array, i, ((Boolean)objArray[i]));
    }
    return array;
  }
};
