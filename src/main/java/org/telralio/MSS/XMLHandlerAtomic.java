package org.telralio.MSS;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.Filter;

/**
 * Handler for atomic values written as element text: String, the number and boolean wrappers and
 * their primitives, and Number (read as a Float). Also lists of these, one element with the values
 * separated by whitespace, e.g. "1.5 2 3", and matrices of them, with rows separated by ';'.
 * Handlers are made on demand by XMLHandler.getHandler, never emit a typedef and allow no
 * backward reference. A primitive is returned as its wrapper.
 */
public class XMLHandlerAtomic extends XMLHandler {

    /**
     * Schema type of each scalar class it accepts.
     */
    static private HashMap typeNames = new HashMap();

    /**
     * The class that parses the text, where it is not the handled class itself.
     */
    static private HashMap valueClasses = new HashMap();

    static {
        typeNames.put(String.class, "xsd:string");
        typeNames.put(Number.class, "xsd:float");
        valueClasses.put(Number.class, Float.class);
        addScalar(Float.TYPE, Float.class, "xsd:float");
        addScalar(Double.TYPE, Double.class, "xsd:double");
        addScalar(Integer.TYPE, Integer.class, "xsd:int");
        addScalar(Long.TYPE, Long.class, "xsd:long");
        addScalar(Short.TYPE, Short.class, "xsd:short");
        addScalar(Byte.TYPE, Byte.class, "xsd:byte");
        addScalar(Boolean.TYPE, Boolean.class, "xsd:boolean");
    }

    static private void addScalar(Class primitive, Class wrapper, String typeName) {
        typeNames.put(primitive, typeName);
        typeNames.put(wrapper, typeName);
        valueClasses.put(primitive, wrapper);
    }

    static private boolean isScalar(Class c) {
        return typeNames.containsKey(c);
    }

    static private boolean isList(Class c) {
        return c.isArray() && isScalar(c.getComponentType());
    }

    static private boolean isMatrix(Class c) {
        return c.isArray() && isList(c.getComponentType());
    }

    static boolean canInstantiate(Class nextClass) {
        return isScalar(nextClass) || isList(nextClass) || isMatrix(nextClass);
    }

    protected XMLHandlerAtomic(Class nextClass) {
        super(nextClass);
    }

    protected boolean allowMultiple() {
        return false;
    }

    protected boolean allowBackwardRef() {
        return false;
    }

    protected boolean needsTypedef() {
        return false;
    }

    /**
     * Null for lists and matrices, whose schemaTypedef is embedded where they are used.
     */
    public String xmlTypeName() {
        return (String)typeNames.get(handledClass);
    }

    public String typeDescription() {
        if (isMatrix(handledClass)) {
            return "Rows separated by ';', the values of a row by whitespace, e.g. \"1 0 0; 0 1 0\".";
        }
        return null;
    }

    /**
     * An anonymous simple type: an xsd:list of the component's type, or for a matrix a string in
     * the form given by typeDescription.
     */
    protected Element schemaTypedef() {
        if (isList(handledClass)) {
            return XMLUtils.xsdSimpleType(null,
                XMLUtils.xsdList((String)typeNames.get(handledClass.getComponentType())));
        }
        Element restrict = XMLUtils.xsd("restriction");
        restrict.setAttribute("base", "xsd:string");
        Element simpleType = XMLUtils.xsdSimpleType(null, restrict);
        simpleType.addContent(0, XMLUtils.xsdDocumentation(typeDescription()));
        return simpleType;
    }

    protected Object parseElement(Element child, XMLAltData altData) throws XMLParseException {
        return parseText(handledClass, child.getTextTrim(), child);
    }

    /**
     * For lists and matrices an ext_ element gives the whole value, so it is resolved here and not
     * against the component type. A String answer is parsed like the element text.
     */
    protected Object parseChildren(Element parent, Filter filter, XMLAltData altData, boolean isRequired) throws XMLParseException, XMLUnhandledTypeException {
        if (isScalar(handledClass)) {
            return super.parseChildren(parent, filter, altData, isRequired);
        }
        List kids = extractChildren(parent, filter, isRequired);
        if (kids.size() == 0) {
            return null;
        }
        Element child = (Element)kids.get(0);
        if (XMLAltData.isAltElement(child)) {
            Object value = altData.parseAltElement(child, Object.class);
            if (value instanceof String) {
                return parseText(handledClass, ((String)value).trim(), child);
            }
            return value;
        }
        return parseElement(child, altData);
    }

    /**
     * text is already trimmed. Empty text gives an empty list or matrix.
     */
    static private Object parseText(Class c, String text, Element elem) throws XMLFormatException {
        if (isScalar(c)) {
            Class valueClass = (Class)valueClasses.get(c);
            return parseValue(valueClass == null ? c : valueClass, text, elem);
        }
        Class component = c.getComponentType();
        if (isList(c)) {
            String[] words = split(text, "\\s+");
            Object[] values = new Object[words.length];
            for (int i = 0; i < words.length; i++) {
                values[i] = parseText(component, words[i], elem);
            }
            PrimitiveArrayer arrayer = PrimitiveArrayer.getArrayer(component);
            if (arrayer != null) {
                return arrayer.genArray(values);
            }
            Object array = Array.newInstance(component, values.length);
            for (int i = 0; i < values.length; i++) {
                Array.set(array, i, values[i]);
            }
            return array;
        }
        String[] rows = split(text, ";");
        Object matrix = Array.newInstance(component, rows.length);
        for (int i = 0; i < rows.length; i++) {
            Array.set(matrix, i, parseText(component, rows[i].trim(), elem));
        }
        return matrix;
    }

    static private String[] split(String text, String regex) {
        return (text.length() == 0) ? new String[0] : text.split(regex);
    }

    /**
     * Uses the class's String constructor, as "2.5" gives new Float("2.5"). xsd:boolean also
     * allows "1" for true; any other text but "true" gives false.
     */
    static private Object parseValue(Class valueClass, String text, Element elem) throws XMLFormatException {
        if (valueClass == Boolean.class && text.equals("1")) {
            return Boolean.TRUE;
        }
        try {
            return valueClass.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text});
        } catch (InvocationTargetException e) {
            throw new XMLFormatException(elem, (Exception)e.getCause());
        } catch (Exception e) {
            throw new XMLFormatException(elem, e);
        }
    }
}
