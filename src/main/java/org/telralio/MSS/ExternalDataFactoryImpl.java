package org.telralio.MSS;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * External data held in a Hashtable of String keys and String values. Values are converted to the
 * requested type through that type's String constructor.
 */
public class ExternalDataFactoryImpl extends Hashtable implements ExternalDataFactory {

  public ExternalDataFactoryImpl() {
  }

  public ExternalDataFactoryImpl(Map map) {
    putAll(map);
  }

  /**
   * Entries with a null value, such as "-D:key" given without a value, are skipped, since a
   * Hashtable cannot hold them.
   */
  public void putAll(Map map) {
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (entry.getValue() != null) {
        put(entry.getKey(), entry.getValue());
      }
    }
  }

  public Object getExternalData(String key, Class clazz) throws ExternalDataException {
    String value = (String)get(key);
    // A missing key gives null whatever the type. String, or any supertype such as Object,
    // receives the raw string.
    if ( value == null || clazz.isAssignableFrom(String.class) ) return value;
    try {
      Constructor constructor =
        clazz.getConstructor(new Class[] {String.class});
      return constructor.newInstance(new Object[] {value});
    } catch ( NoSuchMethodException e ) {
      throw new ExternalDataException("Cannot parse type "+clazz.getName() + " from string", e);
    }
    catch ( Exception e ) {
      throw new ExternalDataException("Data format error", e);
    }
  }
}
