/*
 * Parse error for an element whose content has the wrong format, with the fixed message "Format
 * exception" and the underlying exception kept as the cause.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class XMLFormatException extends XMLParseException {

    public Exception cause;

    public XMLFormatException(Element  el, Exception e) {
        super("Format exception", el, e);
    }
}
