package org.telralio.MSS;

import java.lang.reflect.Array;

/**
 * Generates an array of <b>float</b>'s 
 */
public class FloatArrayer extends PrimitiveArrayer {
    // returns a float array
    public Object genArray(Object[] obj) {
        // Every element must be a Float: another type throws ClassCastException, and null throws
        // NullPointerException.
        Object result = Array.newInstance(float.class, obj.length);
        for (int k = 0; k < obj.length; k++) {
            Array.setFloat(result, k, ((Float) obj[k]).floatValue());
        }
        return result;
    }
}
