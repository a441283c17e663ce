/*
 * Unboxes each Byte of the object array into a new byte array of the same length, keeping the
 * order of the elements.
 */
package org.telralio.MSS;

import java.lang.reflect.Array;

/**
   A PrimitiveArrayer subclass for array of bytes
 */
public class ByteArrayer extends PrimitiveArrayer {
  public Object genArray ( Object[] objArray ) {
    Object array = Array.newInstance(byte.class,objArray.length);
    for ( int i=0; i<objArray.length; i++ ) {
      Array.setByte(array, i, ((Byte)objArray[i]));
    }
    return array;
  }
};
