/*
 * Answers key lookups from a map, which the constructor can first extend with the entries of a
 * properties file. getExternalData returns the stored string, or builds the requested type through
 * that type's one-String constructor, and wraps every failure in ExternalDataException.
 */
package org.telralio.MSS;

import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Properties;

/*
  Supplies external data from a map, optionally extended by the entries of a
  properties file.  Values are converted to the requested type through that
  type's String constructor.
 */
public class ArgsExternalDataFactory implements ExternalDataFactory {
  /**
   * The caller's map is stored as given, so loading a data file also adds its entries to the
   * caller's map.
   */
  private HashMap dMap;
  public ArgsExternalDataFactory ( HashMap dMap, String dataFile ) throws ExternalDataException {
    this.dMap = dMap;
    if ( dataFile != null ) {
      try {
	handleDataFile(dataFile, dMap);
      } catch ( Exception e ) {
	throw new ExternalDataException(e);
      }
    }
  }
  private void handleDataFile ( String dataFile, HashMap map ) throws Exception {
    Properties p = null;
    FileInputStream fis = new FileInputStream(dataFile);
    p = new Properties();
    try {
      p.load(fis);
    } finally {
      fis.close();
    }
    // File entries replace map entries that have the same key.
    dMap.putAll(p);
  }
  public Object getExternalData(String key, Class clazz) throws ExternalDataException {
    String value = (String)dMap.get(key);
    // A missing key gives null for any requested type, and String or Object gets the raw string
    // back.
    if ( value == null || clazz.isAssignableFrom(String.class) ) return value;
    try {
      // For example, "42" with Integer.class becomes an Integer 42, while "abc" fails inside the
      // constructor and is reported below as a format error.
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


};
