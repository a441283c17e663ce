/*
 * Parse error for an alternate element whose data could not be found, naming either an external
 * key or a cached id.
 */
package org.telralio.MSS;

import org.jdom.Element;

public class XMLMissingAltData extends XMLParseException {

    public XMLMissingAltData(boolean external,  Element el, String key) {
        super(formatMsg(external, key), el);
    }

    /**
     * For example, external false and key a1 give: Missing cached data: id"a1".
     */
    private static String formatMsg(boolean external, String key) {
        return "Missing " + (external ? "external" : "cached") + " data: "  +
            ((external) ?  "key" : "id") + "\"" + key + "\"";
    }
}
