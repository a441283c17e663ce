/*
 * Reads XML files with JDOM and extracts two things: the text of the first comment in the
 * document's top-level content, and the key attribute of every element whose name starts with
 * ext_. Parsing turns off external general and parameter entities. getDocComment folds any parse
 * or lookup failure into a null result. The main method prints the comment of the file named by
 * the first argument.
 */
package org.telralio.MSS;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ContentFilter;
import org.jdom.filter.Filter;
import org.jdom.input.SAXBuilder;

public class XMLInspector {

    private static Filter commentFilter = new ContentFilter(ContentFilter.COMMENT);
    /**
     * Matches the "ext_" prefix that alternateElement gives the external-key form.
     */
    private static Filter extFilter = new Filter() {
        public boolean matches(Object obj) {
            if (!(obj instanceof Element)) {
                return false;
            }
            Element elem = (Element)obj;
            return elem.getName().startsWith("ext_");
        }
    };

    public static void main(String[] args) {
        File file = new File(args[0]);
        String com = getDocComment(file);
        System.out.print("com=");
        System.out.println(com);
    }

    public static Document getDocument(File file) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder.build(file);
    }

    public static String getDocComment(File file) {
        try {
            return getComment(getDocument(file));
        } catch(Exception e) {
            return null;
        }
    }

    public static String getComment(Document doc) {
        try {
            // get(0) throws when there is no top-level comment, and the catch turns that into
            // null.
            Comment comment = (Comment)doc.getContent(commentFilter).get(0);
            return comment.getText().trim();
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Walks every descendant in document order. An ext_ element without a key attribute adds a
     * null entry.
     */
    static String[] externalKeys(Document doc) {
        Iterator iterator = doc.getDescendants(extFilter);
        Vector vec = new Vector();
        while (iterator.hasNext()) {
            Element el = (Element)iterator.next();
            String key = el.getAttributeValue("key");
            vec.add(key);
        }
        return (String[])vec.toArray(new String[vec.size()]);
    }





}
