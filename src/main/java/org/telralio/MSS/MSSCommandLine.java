/*
 * Runs the simulator without a GUI. processParams reads leading dash options, putting -D:<key>
 * pairs into an external data map and every other key into an options map, then loads an
 * extensions jar if one is named. If no argument is left after the options, the XML schema is
 * printed to stdout. Otherwise argsFactory merges an optional properties file with the -D: pairs
 * into one data factory, and handleImages parses the XML file, builds the scans and saves their
 * images. Failures are printed and then raised as RuntimeExceptions.
 */
package org.telralio.MSS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.jar.JarFile;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class MSSCommandLine {
  public static void processParams(String[] args) throws Exception {
    // A lone "?" prints help and exits before any option parsing.
    if (args.length == 1 && args[0].equals("?")) {
      printHelp();
      System.exit(0);
    }
    HashMap options = new HashMap();
    HashMap data = new HashMap();
    int i=0;
    // Parsing stops at the first argument that neither starts with "-" nor was taken as an
    // option's value.
    while (i < args.length && args[i].startsWith("-")) {
      String key = args[i++].substring(1);
      if (key.equals("help")) {
        printHelp();
        System.exit(0);
      }
      // Skipped before any value is read, so a following non-dash argument is not consumed and can
      // still be the XML file.
      if (key.equals("schema")) continue; // accepted but ignored
      String val = null;
      // A value is taken whenever the next argument does not start with "-". So a value that
      // itself begins with "-" is read as the next key. If the last option has no value, the XML
      // file name is taken as its value, which leaves no file and leads to schema output.
      if (i < args.length && !args[i].startsWith("-")) {
        val = args[i++];
      }
      // For example "-D:gain 2" stores "gain" -> "2" in data, while a bare "-D file" lands in
      // options under key "D".
      if (key.startsWith("D:")) {
        data.put(key.substring(2), val); // val may be null for file entry
      }
      else {
        options.put(key, val); // val may be null
      }
    }
    // Null means every argument was consumed as an option. Otherwise the last argument is the
    // file. For example "-D p.properties scan.xml" ends with i=2 and selects scan.xml. If several
    // arguments remain, only the last is used.
    final String thexmlfile = i == args.length ? null : args[args.length-1];

    // Load extensions classes into app class loader
    String extensionsFile = (String)options.get("extensions");
    if (extensionsFile != null) {
      File extensionjars = new File(extensionsFile);
      try {
        // Runs before both the schema and the image branch. An IOException from opening the jar is
        // replaced by a RuntimeException that names only the file.
        ExtensionsLoader.loadClasses(new JarFile(extensionjars));
      }
      catch (IOException x) {
        throw new RuntimeException(extensionsFile+" isn't valid jar file");
      }
    }

    if (thexmlfile == null) {
      // generate schema
      Document schemaDoc = XMLHandler.schemaDocument();
      XMLOutputter xo = new XMLOutputter();
      xo.setFormat(Format.getPrettyFormat());
      xo.output(schemaDoc, System.out);
    }
    else {
      // generate images
      ExternalDataFactoryImpl ancillaryData = argsFactory(options, data);
      // This single factory is the only source of external data passed to the XML parser.
      ExternalDataFactory[] factories = { ancillaryData };            
      handleImages(thexmlfile, factories);
    }    
  }


  /**
   * Builds the external data factory from an optional "-D" properties file plus the -D: pairs. The
   * pairs are applied second, so for a key given both ways the command-line value wins.
   */
  private static ExternalDataFactoryImpl argsFactory(HashMap options,
                                                        HashMap data)
  {
    ExternalDataFactoryImpl ancillaryData = null;
    String propsFile = (String)options.get("D");
    if (propsFile != null) {
      try {
        File pf = new File(propsFile);
        Properties props = new Properties();
        // The finally block closes the stream even when load throws.
        FileInputStream in = new FileInputStream(pf);
        try {
          props.load(in);
        } finally {
          in.close();
        }
        ancillaryData = new ExternalDataFactoryImpl(props);
      }
      catch (Exception x) {
        // Any read or parse failure is reported with the file name only; the original exception is
        // not attached.
        throw new RuntimeException
          ("Error in processing properties file "+propsFile);
      }
    }
    // non-propsFile data takes priority
    if (ancillaryData == null) {
      // With no properties file, the factory holds just the -D: pairs, which may be empty.
      ancillaryData = new ExternalDataFactoryImpl(data);
    }
    else {
      ancillaryData.putAll(data);
    }
    return ancillaryData;
  }

  /**
   * Reads from stdin when thefile is null. A read or parse failure is printed and stops the run,
   * as the failures below do.
   */
  private static void handleImages(String thefile,
                                   ExternalDataFactory[] factories)
  {
    // reading config data from XML file
    InputStream is = System.in;
    Document doc = null;
    try {
      if (thefile != null) {
        is = new FileInputStream(thefile);
      }
      SAXBuilder fparser = new SAXBuilder();
      doc = fparser.build(is);
    }
    catch (Exception x) {
      System.out.println(x);
      throw new RuntimeException(); // as below
    }
    finally {
      // Only a stream this method opened is closed; stdin is left open.
      if (is != System.in) {
        try { is.close(); } catch (IOException x) { }
      }
    }

    Scan[] scans;
    try {
      // All scans are built before any image is saved. A failure while saving one scan stops the
      // remaining ones.
      scans = XMLHandler.parseXMLDocument(doc, factories);
      for (int i=0; i<scans.length; i++) {
        scans[i].saveImages();
      }
    }
    catch (XMLParseException x) {
      System.out.println(x);
      x.printStackTrace();
      // The cause is printed separately because the parse exception may wrap the underlying error.
      Throwable cause = x.getCause();
      if (cause != null) {
        cause.printStackTrace();
      }
      throw new RuntimeException();
    }
    catch (Exception x) {
      System.out.println(x);
      x.printStackTrace();
      throw new RuntimeException(); // as above
    }
  }

  /**
   * The text mirrors the two modes processParams supports: schema output and image generation.
   */
  private static void printHelp() {
    System.out.println
      (
       "\n"+
       "\njava -jar MSS.jar ?\n"+
       "       OR\n"+
       "java -jar MSS.jar -help\n"+
       "   to see this usage description\n"+
       "\n"+
       "Usage for outputting schema (sent to stdout):\n"+
       "  java -jar MSS.jar [-extensions <extensions_jar>]\n"+
       "                   [-schema]\n"+
       "\n"+
       "    where\n"+
       "      <extensions_jar> contains extension classes\n"+
       "\n          OR\n"+
       "\nUsage for generating images:\n"+
       " java -jar MSS.jar [-extensions <extensions_jar>]\n"+          
       "   [-D:<key> <value>]... [-D <properties_file>] <xml_file>\n"+
       "\n"+
       "    where\n"+
       "      <key>,<value> are key value pairs for external data\n"+
       "      <properties_file> contains key/value pairs for external data\n"+
       "      <xml_file> is an XML file describing the image scans\n"
       
       );
  }
}
