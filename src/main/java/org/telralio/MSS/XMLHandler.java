/*
 * Maps Java classes to handlers that both describe them in XML Schema and rebuild them from JDOM
 * elements. Each handler registers itself in two static maps when constructed: one keyed by class,
 * and one keyed by the class name after the last dot, which parsing uses to find a handler from an
 * element name. getHandler returns a registered handler or builds an atomic, array or super
 * handler on demand. schemaDocument walks the registered handlers to emit the schema.
 * parseXMLDocument first caches each defs entry by id and then parses the scan elements, so scans
 * can cite defs entries through XMLAltData.
 */
package org.telralio.MSS;

import static org.telralio.MSS.XMLUtils.*;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

public abstract class XMLHandler  implements Comparable {


    /**
     * Maps each class to its handler and is filled by the XMLHandler constructor. Any handler
     * built, even one made on demand by getHandler, replaces the earlier entry for its class.
     */
    final static private HashMap lookup    = new HashMap();

    /**
     *  shortLookup is to expedite retreval of XMLHandler via name when
     *  the class is not known (during parsing) and consequently the
     *  XMLHandler needed to parse the element cannot be retreived
     *  directly from the lookup hashmap. Key is the trailing part
     *  of the class name. e.g. for java/util/HashMap the key
     *  will be "HashMap". Capable of collision, since only the
     *  trailing part of the class name is used.
     */
    static private HashMap shortLookup = new HashMap();

    static public void handlersReport(PrintStream output) {
        output.println("report not implemented yet");
    }

    /**
     * With a null parent, returns every registered class. Otherwise returns the registered classes
     * assignable to parent, including parent itself if it is registered. Results come in HashMap
     * iteration order.
     */
    static public Class[] getHandledClasses(Class parent) {
        Set set = lookup.keySet();
        if (parent == null) {
            return (Class[])set.toArray(new Class[set.size()]);
        }
        Vector vec = new Vector();

        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            Class child = (Class)iterator.next();
            if (parent.isAssignableFrom(child)) {
                vec.add(child);
            }
        }
        return (Class[])vec.toArray(new Class[vec.size()]);
    }

    /**
     * Sorted by xmlTypeName through compareTo, with null names first, so the schema output comes
     * out in a predictable order.
     */
    static protected XMLHandler[] getAllHandlers() {
        Collection values = lookup.values();
        XMLHandler[] handlers = (XMLHandler[])values.toArray(new XMLHandler[values.size()]);
        Arrays.sort(handlers);
        return handlers;
    }

    /**
     * Only handlers that allow backward references can appear under defs, since defs entries exist
     * to be cited later by id. An array handler shares its component's name and is left out.
     */
    static protected XMLHandler[] getHandlersDefs() {
        Iterator iterator = lookup.values().iterator();
        Vector list = new Vector();

        while (iterator.hasNext()) {
            XMLHandler handler = (XMLHandler)iterator.next();
            if (handler.allowBackwardRef() && !handler.handledClass.isArray()) {
                list.add(handler);
            }
        }
        XMLHandler[] handlers = (XMLHandler[])list.toArray(new XMLHandler[list.size()]);
        Arrays.sort(handlers);
        return handlers;

    }

    /**
     * Builds a defs entry: an element named through toLowerFirstChar of the type name, whose
     * anonymous type extends that named type with a required xsd:ID attribute "id".
     */
    static private Element schemaWithinDefs(String xmlType) {
        Element extension = xsd("extension");
        extension.setAttribute("base", xmlType);
        Element idElem = xsdAttribute("id", "xsd:ID");
        idElem.setAttribute("use", "required");
        extension.addContent(idElem);

        Element complexContent = xsd("complexContent");
        complexContent.addContent(extension);

        Element complexType = xsd("complexType");
        complexType.addContent(complexContent);

        return xsdElement(toLowerFirstChar(xmlType), complexType);

    }

    /**
     * Builds the defs element: an optional choice, unbounded in count, with one id-carrying entry
     * for each defs-eligible handler, in sorted order.
     */
    static private Element schemaDefs() {

        Element choice = xsd("choice");
        XMLHandler[] handlers = getHandlersDefs();
        int ii;
        for (ii = 0; ii < handlers.length; ii++) {
            Element child = schemaWithinDefs(handlers[ii].xmlTypeName());
            choice.addContent(child);
        }
        choice.setAttribute("minOccurs", "0");
        choice.setAttribute("maxOccurs", "unbounded");
        return xsdElement("defs", xsd("complexType", choice));

    }
    /**
     * schemaDocument constructs the XML Schema document that describes all of the
     * registered handlers.
     *
     * @return the schema document
     */
    static public Document schemaDocument() throws  XMLUnhandledTypeException {

        Element root = xsdRoot();

        // schemaTypedef(true) and schemaTypedef(false) declare the two alternate forms once at top
        // level. These are the same flags passed to getTypeName for external-key and
        // back-reference elements.
        Element externalTypedef = XMLAltData.schemaTypedef(true);
        root.addContent(externalTypedef);
        Element backwardRefTypedef = XMLAltData.schemaTypedef(false);
        root.addContent(backwardRefTypedef);

        Element scanRef = xsdElement("scan", "Scan");
        scanRef.setAttribute("maxOccurs", "unbounded");

        // The request element holds one defs block followed by scan elements with no upper bound.
        // A bare scan element is also declared at top level.
        Element requestElem = xsdElement("microarrayRequest",
                                         xsdComplexType(null, xsdGrouping("sequence", new Element[] {schemaDefs(), scanRef})));

        root.addContent(requestElem);
        root.addContent(xsdElement("scan", "Scan"));

        {
            // Only handlers needing a named type emit one. Documentation is inserted as the first
            // child, ahead of the type content. Super handlers, some created only while these
            // types are built, emit theirs in the block below.
            XMLHandler[] handlers = getAllHandlers();
            int ii;
            for (ii = 0; ii < handlers.length; ii++) {
                if (handlers[ii].needsTypedef() && !(handlers[ii] instanceof XMLHandlerSuper)) {
                    Element child = handlers[ii].schemaTypedef();
                    String doc = handlers[ii].typeDescription();
                    if (doc != null) {
                        child.addContent(0, xsdDocumentation(doc));
                    }
                    root.addContent(child);
                }
            }
        }

        {
            // This is a fresh snapshot of lookup; reusing the earlier array would miss handlers
            // registered during the first loop.
            XMLHandler[] handlers = getAllHandlers();
            int ii;
            for (ii = 0; ii < handlers.length; ii++) {
                if (handlers[ii] instanceof XMLHandlerSuper) {
                    if (handlers[ii].needsTypedef()) {
                        Element child = handlers[ii].schemaTypedef();
                        root.addContent(child);
                    }
                }
            }
        }

        return new Document(root, new DocType("Schema"));
    }

    /**
     * Accepts either a document whose root has a microarrayRequest child or one whose root is
     * itself the request. The factories back the XMLAltData that resolves alternate elements while
     * parsing.
     */
    static public org.telralio.MSS.Scan[] parseXMLDocument(Document       doc,
                                                            ExternalDataFactory[] factories) throws XMLParseException, XMLUnhandledTypeException {

        Element root = doc.getRootElement();
        Element element = root.getChild("microarrayRequest");
        if (element == null) {
            element = root;
        }
        XMLAltData altData = new XMLAltData(factories);
        return parseRequest(element, altData);
    }

    /**
     * Order matters: every defs child is parsed and cached by id before any scan is parsed, so
     * scans can cite those ids. Each defs child is matched by its name after toUpperFirstChar
     * against shortLookup.
     */
    static public Scan[] parseRequest(Element top, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException {
        /*
          From the Top element, parse the memo preceding each Scan.
        */
        Element memoElem = top.getChild("defs");
        Iterator iterator;
        if (memoElem != null) {
            List kids = memoElem.getChildren();
            iterator = kids.iterator();
        } else {
            // An empty iterator lets a request without defs go straight to the scans.
            iterator = new Vector().iterator();
        }

        while (iterator.hasNext()) {
            /*
              Given the memo XML element name locate the
              corresponding XMLHandler
            */
            Element element = (Element)iterator.next();
            String tag = toUpperFirstChar(element.getName());
            // shortLookup is filled only by handler constructors, so a defs element whose type has
            // no handler built yet is rejected as unexpected.
            XMLHandler handler = (XMLHandler)shortLookup.get(tag);
            if (handler == null) {
                throw new XMLParseException("Unexpected element", element);
            }

            /*
              Parse the memo, then cache the value for later
              retreval when the memo name is cited in subsequent
              scan items.
            */
            Object obj = handler.parseElement(element, altData);
            // The id is read only after parsing, so an element that fails to parse is reported for
            // that failure before a missing id.
            String id = element.getAttributeValue("id");
            if (id == null)  {
                throw new XMLParseException("Missing \"id\" attribute", element);
            }
            altData.cacheObject( id, obj);
        }

        // isRequired is false, so extractChildren does not reject a request that has no scan
        // elements. The result of parseChildren is cast to Scan[].
        XMLHandler handler = getHandler(Scan[].class);
        Scan scans[] = (Scan[])handler.parseChildren(top, new ElementFilter("scan"), altData, false);
        return scans;

    }


    /**
     * Tries, in order: a registered handler; a new atomic handler; for an array class, a new array
     * handler around the component's handler if that one needs a typedef; and a super handler for
     * an eligible parent type. Returns null if none apply. New handlers register themselves, so
     * later calls find them directly in lookup.
     */
    static protected XMLHandler getHandler(Class nextClass) throws XMLUnhandledTypeException {
        XMLHandler handler = (XMLHandler)lookup.get(nextClass);
        if (handler != null) {
            return handler;
        }

        if ( XMLHandlerAtomic.canInstantiate(nextClass)) {
            return new XMLHandlerAtomic(nextClass);
        }

        if (nextClass.isArray()) {
            Class componentClass = nextClass.getComponentType();

            XMLHandler tmp = getHandler(componentClass);
            if (tmp != null) {
                if (tmp.needsTypedef()) {
                    return new XMLHandlerArray( nextClass, tmp);
                }
            }
        }

        if (XMLHandlerSuper.canInstantiate(nextClass)) {
            return new XMLHandlerSuper( nextClass);
        }
        return null;
    }

    /**
     * Subclass hooks. allowMultiple makes parsing build an array and makes schema particles
     * unbounded. allowBackwardRef adds the reference alternative and admits the handler to defs.
     * needsTypedef decides whether schemaDocument emits a named type.
     */
    abstract protected boolean allowMultiple();
    abstract protected boolean allowBackwardRef();
    abstract protected boolean needsTypedef();

    final protected Class handledClass;

    /**
     * Registration happens here, before any subclass constructor body runs, and overwrites earlier
     * entries. Short names from different packages collide, and the last handler built wins.
     */
    protected XMLHandler(Class nextClass) {
        handledClass = nextClass;
        lookup.put(nextClass, this);
        String longName = nextClass.getName();
        String shortname = longName.substring(longName.lastIndexOf('.')+1);

        shortLookup.put(shortname, this);
    }

    public String typeDescription() {
        return null;
    }


    /**
     * Returns null by default. schemaDocument calls it only for handlers whose needsTypedef is
     * true, and schemaInContext calls it when xmlTypeName is null.
     */
    protected Element schemaTypedef() throws XMLUnhandledTypeException {
        return null;
    }
    /**
     * The external form is named "ext_"+base and carries a token "key". The reference form is
     * named "ref_"+base and carries an IDREF "id".
     */
    static protected Element alternateElement(String base, boolean isExternal) {
        Element type = xsd("complexType");
        Element key = (isExternal) ? xsdAttribute("key", "xsd:token")
            : xsdAttribute("id", "xsd:IDREF");
        key.setAttribute("use", "required");
        type.addContent(key);
        return xsdElement((isExternal)?"ext_" + base : "ref_" + base, type);
    }

    /**
     * Constructs the schema element required to reference this item
     */
    protected Element schemaInContext(boolean needed, boolean allowExternal) throws XMLUnhandledTypeException {
        return schemaInContext(needed, allowExternal, null);
    }

    protected Element  schemaInContext(boolean needed, boolean allowExternal, String documentation) throws XMLUnhandledTypeException {
        String tag = toLowerFirstChar(xmlTypeName());
        return schemaInContext(tag, needed, allowExternal, documentation);
    }

    protected Element  schemaInContext(String tag, boolean needed, boolean allowExternal) throws XMLUnhandledTypeException {
        return schemaInContext(tag, needed, allowExternal, null);
    }

    /**
     * Constructs the schema element required to reference this item
     */
    protected Element  schemaInContext(String tag, boolean needed, boolean allowExternal, String documentation) throws XMLUnhandledTypeException {
        // A null tag defaults to the type name passed through toLowerFirstChar.
        if (tag == null) {
            tag =  toLowerFirstChar(xmlTypeName());
        }

        Element child = xsdElement(tag);
        if (documentation != null) {
            child.addContent(xsdDocumentation(documentation));
        }
        String xmlType = xmlTypeName();
        if (xmlType != null) {
            child.setAttribute("type", xmlType);
        } else {
            child.addContent(schemaTypedef());
        }

        Element topGrouping = child;
        if (allowExternal || allowBackwardRef()) {
            Element choice  = xsd("choice");
            choice.addContent(child);

            if (allowExternal) {
                child = xsdElement(XMLAltData.getAltLabel(true, tag),
                                   XMLAltData.getTypeName(true));
                choice.addContent(child);
            }
            if (allowBackwardRef()) {
                child = xsdElement(XMLAltData.getAltLabel(false, tag),
                                   XMLAltData.getTypeName(false));
                choice.addContent(child);
            }

            topGrouping = choice;
        }
        // When a choice exists, the bounds go on the choice, so the element and its alternates
        // share a single occurrence count.
        if (needed == false) {
            topGrouping.setAttribute("minOccurs", "0");
        }
        if (allowMultiple()) {
            topGrouping.setAttribute("maxOccurs", "unbounded");
        }
        return topGrouping;
    }

    /**
     * XMLAltData resolves alternate elements against the component type for array handlers, since
     * each element stands for one item; otherwise it uses the handled class.
     */
    private Object parseSingleElement(Element child, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException {

        if (XMLAltData.isAltElement(child)) {
            Class componentType = handledClass.getComponentType();
            if (componentType == null) {
                componentType = handledClass;
            }
            return altData.parseAltElement(child, componentType);
        } else {
            return parseElement(child, altData);
        }
    }

    /**
     * For single occurrence: returns null for no child, the parsed value for one child, and
     * rejects more. For multiple occurrence: allocates an array of the component type sized to the
     * matched children and fills it in document order, so no children give an empty array.
     */
    protected Object parseChildren(Element parent, Filter filter, XMLAltData altData, boolean isRequired) throws XMLParseException, XMLUnhandledTypeException {
        List kids = extractChildren(parent, filter, isRequired);

        if ( allowMultiple() == false) {
            if (kids.size() == 0) {
                return null;
            } else if (kids.size() > 1) {
                throw new XMLParseException("Expecting only one child", parent);
            } else {
                Element child = (Element)kids.get(0);
                return parseSingleElement(child, altData);
            }
        } else {
            // getComponentType is null for a non-array class, so a handler that allows multiple
            // must handle an array class.
            Class base = handledClass.getComponentType();
            Object obj = Array.newInstance(base, kids.size());
            int ii = 0;
            Iterator iterator = kids.iterator();
            while (iterator.hasNext()) {
                Element child = (Element)iterator.next();
                Object child_obj = parseSingleElement(child, altData);
                Array.set(obj, ii++, child_obj);
            }
            return obj;
        }
    }

    /**
     * If a required child is missing, the error lists the filter's labels when the filter is an
     * XMLChildFilter. More than one match is rejected for single-occurrence handlers. An optional
     * child that is missing just yields an empty list.
     */
    protected List extractChildren(Element parent, Filter filter, boolean isRequired) throws XMLParseException {
        List kids = parent.getContent(filter);
        int nn = kids.size();

        if (nn == 0) {
            String labels = "";
            if (isRequired) {
                if (filter instanceof XMLChildFilter) {
                    labels = ((XMLChildFilter)filter).labelList();
                }
                throw new XMLParseException("Missing required element: " + labels, parent);
            }
        } else if (nn > 1) {
            if (allowMultiple() == false) {
                throw new XMLParseException("Multiple occurrences not allowed", null);
            }
        }
        return kids;
    }

    abstract protected Object parseElement(Element child, XMLAltData altData) throws XMLParseException, XMLUnhandledTypeException;

    public Class handledClass() {
        return handledClass;
    }

    abstract public String xmlTypeName();

    public XMLChildFilter  getXMLChildFilter(boolean allowExternal) {
        String tag = toLowerFirstChar(xmlTypeName());
        return getXMLChildFilter(tag, allowExternal);
    }

    /**
     * Passes this handler's back-reference setting to the filter along with the caller's external
     * flag.
     */
    public XMLChildFilter  getXMLChildFilter(String tag, boolean allowExternal) {
        return new XMLChildFilter(tag, allowExternal, allowBackwardRef());
    }

    /**
     * Orders by xmlTypeName with null names first; two null names compare equal.
     */
    public int compareTo(Object o) {
        String s1 = this.xmlTypeName();
        String s2 = ((XMLHandler)o).xmlTypeName();

        if (s1 == null) {
            return (s2 == null) ? 0 : -1;
        }
        if (s2 == null) {
            return 1;
        }
        return s1.compareTo(s2);
    }
}
