/*
 * Builds a list entry from a properties file. The constructor loads the properties into this
 * object, resolves the xmlFileName entry against the given directory, reads that XML file's
 * comment and external keys, and assembles a styled description. A failure at any step leaves
 * valid false with a message in errorStr instead of throwing. The entry's name is the file name
 * without its last extension.
 */
package org.telralio.MSS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class PropertiesListItem extends ExternalDataFactoryImpl
implements ListItem {
    private final String name;
    boolean valid;
    String errorStr = null;
    String description = null;
    File xmlFile;
    String[] externalKeys;

    private DefaultStyledDocument doc;

    public PropertiesListItem(File propFile, File dir) {
        String xmlComment = null;

        String filename = propFile.getName();
        int dotIndex = filename.lastIndexOf('.');
        // "scan.v2.properties" gives "scan.v2"; a name such as ".hidden", whose only dot is at
        // index 0, is kept whole.
        name = (dotIndex > 0)?
            filename.substring(0, dotIndex) : filename;

        this.valid = true;

        try {
            Properties p = new Properties();
            FileInputStream in = new FileInputStream(propFile);
            try {
                p.load(in);
            } finally {
                // Closing in finally releases the file even when load throws; the IOException
                // still reaches the catch below.
                in.close();
            }
            // The loaded entries become entries of this object, which is where the later get and
            // keys calls read them.
            this.putAll(p);
        }
        catch(IOException e) {
            this.errorStr = e.getMessage();
            this.valid = false;
        }

        if (valid) {
            String xmlFileName = (String) get("xmlFileName");
            if (xmlFileName == null) {
                errorStr = "Missing entry for 'xmlFileName'";
                valid = false;
            }
            else
            {
                try {
                    xmlFile = new File(dir, xmlFileName);
                    // This local Document shadows the styled-document field of the same name; the
                    // field is only assigned below.
                    Document doc = XMLInspector.getDocument(xmlFile);

                    xmlComment = XMLInspector.getComment(doc);
                    externalKeys = XMLInspector.externalKeys(doc);
                }

                catch(Exception e) {
                    errorStr =
                        "Problem parsing XML file: " + e.getMessage();
                    valid = false;
                }

                // Built even when the XML could not be parsed, in which case the XML section is
                // empty; if loading failed or xmlFileName was missing, the field stays null and
                // getDescription returns null.
                doc = createDescription((String) get("comment"), xmlComment);
            }
        }
    }

    /**
     * Each piece is inserted at the running end offset, so the text reads: name, property comment,
     * every key=value line, an "XML:" header, then the XML comment.
     */
    private DefaultStyledDocument createDescription(String propComment,
                                          String xmlComment) {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        int currentLength = 0;
        try {
            String str = name + ":\n";
            doc.insertString(currentLength, str, null);
            currentLength += str.length();

            if (propComment != null) {
                str = propComment + "\n";
                doc.insertString(currentLength, str, null);
                currentLength += str.length();
            }

            str = getPropertyValues();
            doc.insertString(currentLength, str, null);
            currentLength += str.length();

            str = "\nXML:\n";
            doc.insertString(currentLength, str, null);
            currentLength += str.length();

            if (xmlComment != null) {
                doc.insertString(currentLength, xmlComment, null);
                currentLength += xmlComment.length();
            }

            return doc;
        }
        catch(BadLocationException e) {
            // doc error; shouldn't happen
            throw new RuntimeException("Shouldn't get here.");
        }
    }

    /**
     * Casts every key and value to String, so a non-String entry would throw ClassCastException.
     */
    private String getPropertyValues()
    {
        StringBuffer toReturn = new StringBuffer();

        Enumeration keys = keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            toReturn.append(key + "=");
            toReturn.append((String)get(key) + "\n");
        }

        return toReturn.toString();
    }

    /**
     * Parses the file again on every call and returns null when no XML file was resolved.
     */
    public Document getXMLDoc()
    throws JDOMException, IOException  {
        if (xmlFile == null)
            return null;

        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder.build(xmlFile);
    }

    /**
     * Null when the XML file was missing or could not be parsed.
     */
    public String[] externalKeys() {
        return externalKeys;
    }

    public File xmlFile() {
        return xmlFile;
    }

    public String toString() {
        return name;
    }

    public boolean isValid() {
        return valid;
    }

    public StyledDocument getDescription() {
        return doc;
    }

    public String errorString() {
        return errorStr;
    }
}
