/*
 * Checked parse error that carries the JDOM element where it occurred, which may be null. toString
 * appends that element's path so the message locates the failure.
 */
package org.telralio.MSS;

import org.jdom.Element;
import org.jdom.Parent;

public class XMLParseException extends Exception {

    public final Element context;

    public XMLParseException(String msg, Element context) {
        this( msg, context, null);
    }

    public XMLParseException(String msg, Element context, Throwable cause) {
       super(msg, cause);
       this.context = context;
    }

    /**
     * Builds the path by prepending each ancestor element's name, stopping at the document. For
     * example, a scan element under microarrayRequest gives microarrayRequest:scan.
     */
    public String formatContext() {
        if (context == null) {
            return "Context lost";
        }
        StringBuffer buf = new StringBuffer(context.getName());
        Parent parent = context.getParent();
        while (parent != null && parent instanceof Element) {
            buf.insert(0, ":");
            buf.insert(0,((Element)parent).getName());
            parent = parent.getParent();
        }
        return  buf.toString();
    }


    public String toString() {
        return super.toString() + " @ " + formatContext();
    }

}
