/*
 * Maps each primitive class, such as Float.TYPE, to an arrayer that turns an Object array into a
 * primitive array of that type. getArrayer returns null for any other class, including the wrapper
 * classes.
 */
package org.telralio.MSS;

import java.util.HashMap;

public abstract class PrimitiveArrayer {
    static HashMap typeMap = new HashMap();

    static {
	typeMap.put(Float.TYPE, new FloatArrayer());
	typeMap.put(Boolean.TYPE, new BooleanArrayer());
	typeMap.put(Integer.TYPE, new IntArrayer());
	typeMap.put(Double.TYPE, new DoubleArrayer());
	typeMap.put(Byte.TYPE, new ByteArrayer());
	typeMap.put(Long.TYPE, new LongArrayer());
	typeMap.put(Short.TYPE, new ShortArrayer());
    }

    public abstract Object genArray(Object[] objs);

    public static PrimitiveArrayer getArrayer(Class clazz) {
	return (PrimitiveArrayer) typeMap.get(clazz);
    }
}
