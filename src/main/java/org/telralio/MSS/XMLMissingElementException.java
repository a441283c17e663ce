/*
 * Parse error for an expected child element that is absent from a context element. The message
 * names both, and the expected name is kept in a field.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class XMLMissingElementException  extends XMLParseException {


    String  expectedElem ;
    public XMLMissingElementException(Element context, String expectedEl) {
        super("Missing element " + expectedEl + " within element " + context.getName() , context);
        this.expectedElem = expectedEl;
    }


}
