/*
 * Unboxes an array of Integer objects into a new int array of the same length; a null element
 * raises NullPointerException.
 */
package org.telralio.MSS;

import java.lang.reflect.Array;

public class IntArrayer extends PrimitiveArrayer {

	public Object genArray(Object[] objs) {
		Object integersArr = Array.newInstance(int.class, objs.length);
		for (int i = 0; i < objs.length; ++i)
			Array.setInt(integersArr, i, ((Integer) objs[i]).intValue());
		return integersArr;
	}

}
