/*
 * Builds a primitive short array from an array of boxed Short objects, unboxing each element in
 * order.
 */
package org.telralio.MSS;

import java.lang.reflect.Array;

public class ShortArrayer extends PrimitiveArrayer
{
    public Object genArray(Object[] objs)
    {
        Object newArray = Array.newInstance(short.class, objs.length);
        for (int i = 0; i < objs.length; i++)
        {
            Array.setShort(newArray, i, ((Short)objs[i]).shortValue());
        }
        return newArray;
    }
}
