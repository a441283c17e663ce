/*
 * Unboxes an array of Long objects into a primitive long array built reflectively; a non-Long
 * element fails the cast.
 */
package org.telralio.MSS;

import java.lang.reflect.Array;

public class LongArrayer extends PrimitiveArrayer {
  public Object genArray(Object[] data)
  {
    Object array_data = Array.newInstance(Long.TYPE, data.length);
    for (int i = 0; i< data.length; i++) {
      Array.setLong(array_data, i, ((Long) data[i]).longValue());
    }
    return array_data;
	}
}
