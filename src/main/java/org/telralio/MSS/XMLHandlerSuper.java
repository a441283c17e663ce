/*
 * Handles an interface or superclass of registered classes by offering a choice among its
 * registered subtypes. On construction it collects a handler for each registered strict subtype,
 * keyed by element tag, and builds a child filter over those tags. Parsing reads exactly one
 * matching child and either dispatches on its name or resolves it through XMLAltData as an
 * alternate element. The classes eligible for such a handler are computed once, on the first
 * canInstantiate call.
 */
package org.telralio.MSS;

import static org.telralio.MSS.XMLUtils.*;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class  XMLHandlerSuper extends XMLHandler {

    /**
     * Maps each tag to its subtype handler. Tags come from each subtype's xmlTypeName through
     * toLowerFirstChar, so two subtypes with the same short name leave only one entry.
     */
    private final HashMap subsMap;
    private XMLChildFilter childFilter = null;

    public  boolean needsTypedef() {
        return true;
    }


    public boolean allowBackwardRef() {
        return false;
    }

    public boolean  allowMultiple() {
        return false;
    }

    public  XMLHandlerSuper(Class nextClass) throws XMLUnhandledTypeException{
        super(nextClass);


        subsMap = new HashMap();
        // Only classes registered at this point are offered; a subtype registered later is not
        // added to this handler.
        Class classes[] = getHandledClasses(nextClass);
        int ii;
        for (ii = 0; ii < classes.length; ii++) {
            if (nextClass.isAssignableFrom(classes[ii])) {
                if (nextClass.equals(classes[ii]) == false) {
                    // These classes come from lookup, so getHandler returns their registered
                    // handlers.
                    XMLHandler handler = getHandler(classes[ii]);
                    String tag =  toLowerFirstChar(handler.xmlTypeName());
                    subsMap.put(tag, handler);
                }
            }
        }

        // The filter is built from the collected tags with both alternate-form flags set, so
        // external and reference elements are matched too, whatever this handler's own
        // allowBackwardRef returns.
        Set set = subsMap.keySet();
        /**
         * XMLChildFilter is used to isolated the child elements of an XML tree
         * which can introduce references to Objects which extend a given Interface
         */
        childFilter = new XMLChildFilter((String[])set.toArray(new String[set.size()]), true, true);
    }

    /**
     * Lazily filled cache; null means it has not been computed yet.
     */
    static private HashSet candidates = null;
    /**
     * Collects every interface and the direct superclass, unless it is Object, of each registered
     * class. Only one level up is taken: for C extends B extends A with only C registered, B is a
     * candidate and A is not.
     */
    static private void getCandidates() {
        candidates  = new HashSet();
        Class classes[] = getHandledClasses(null);
        int ii;
        for (ii = 0; ii < classes.length; ii++) {
            Class in[] = classes[ii].getInterfaces();

            int jj;
            for (jj = 0; jj < in.length; jj++) {
                candidates.add(in[jj]);
            }
            Class parent = classes[ii].getSuperclass();
            if (parent != null) {
                if (parent.equals(Object.class) == false) {
                    candidates.add(parent);
                }
            }
        }
    }

    static Class  objectClass = null;
    /**
     * The first call fixes the candidate set, so classes registered afterwards add no candidates.
     */
    static boolean canInstantiate(Class nextClass) {
        if (candidates == null) {
            getCandidates();
        }
        return candidates.contains(nextClass);
    }

    /**
     * Each subtype contributes a required, non-external particle to a choice, wrapped in a complex
     * type named after this class. The order follows HashMap iteration.
     */
    public Element schemaTypedef() throws XMLUnhandledTypeException {
        Iterator i = subsMap.values().iterator();
        Element choice = xsd("choice");
        while (i.hasNext()) {
            XMLHandler next = (XMLHandler)i.next();
            Element constructor = next.schemaInContext(true, false);
            choice.addContent(constructor);
        }

        return xsdComplexType( xmlTypeName(), choice );
    }

    /**
     * Exactly one child must match the filter; zero or several raise a parse error naming the
     * type.
     */
    protected Object parseElement(Element parent, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException {

        List kids = parent.getContent(childFilter);
        if (kids.size() != 1) {
            throw new XMLParseException("Single element expected under " + xmlTypeName() + " element", parent);
        }

        Element child = (Element)kids.get(0);

        if (XMLAltData.isAltElement(child)) {
            // The alternate element is resolved against the super type itself rather than a
            // particular subtype.
            return altData.parseAltElement(child, handledClass);
        } else {
            String tag = child.getName();
            XMLHandler handler = (XMLHandler)subsMap.get(tag);
            if (handler == null) {
                throw new XMLParseException("Unexpected element: " + tag, child);
            }

            return handler.parseElement(child,altData);
        }
    }

    public String xmlTypeName() {
        String className = handledClass().getName();
        int ndx = className.lastIndexOf(".");
        return (ndx == -1) ? className : className.substring(ndx+1);
    }



}
