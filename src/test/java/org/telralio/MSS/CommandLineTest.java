/*
 * Runs the program as a user would, through MSSRun with a fresh temporary folder, and checks exit
 * code, standard output, standard error and the files left behind. Schema output is parsed with
 * JDOM, and the helpers read the PendingRenderedOp choice to list operations and their parameters.
 * Extension tests compile three Java source strings with the system compiler against the program's
 * class path and pack them into a jar passed with -extensions. Builtins are registered once in
 * this JVM before any test, because several checks call XMLHandler directly instead of going
 * through a run.
 */
package org.telralio.MSS;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line as a user runs it: usage, schema, and extensions jars.
 */
public class CommandLineTest {

    /**
     * The helpers look up schema elements by this namespace; JDOM matches on the URI, so the
     * prefix the schema output uses does not affect the lookups.
     */
    static final Namespace XSD = Namespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");

    /**
     * Each test gets a new empty folder that is deleted afterwards; runs are given it, and outputs
     * and stray files are looked for in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void registerBuiltins() throws Exception {
        Class.forName("org.telralio.MSS.MSSApp"); // its static block registers handlers and ops
    }

    @Test
    public void usageWithQuestionMarkAndWithHelp() throws Exception {
        MSSRun q = MSSRun.run(tmp.getRoot(), "?");
        MSSRun h = MSSRun.run(tmp.getRoot(), "-help");
        assertEquals(q.toString(), 0, q.exitCode);
        assertEquals(h.toString(), 0, h.exitCode);
        assertTrue(q.out, q.out.contains("Usage for generating images"));
        assertTrue(q.out, q.out.contains("Usage for outputting schema"));
        // the text shows the -D: form the parser takes
        assertTrue(q.out, q.out.contains("[-D:<key> <value>]"));
        assertFalse(q.out, q.out.contains("-D:<key>="));
        assertEquals(q.out, h.out);
        assertEquals("", q.err + h.err);
        // Printing usage must leave the folder empty.
        assertEquals("nothing written", 0, tmp.getRoot().list().length);
    }

    @Test
    public void schemaListsEveryOperationAndEveryHandlersType() throws Exception {
        MSSRun r = MSSRun.run(tmp.getRoot(), "-schema");
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("no exception", "", r.err);
        // Parsing also proves the schema output is well-formed XML.
        Document schema = parse(r.out);

        // every operation X_Builtins registers (written out: an extension loaded in this JVM by
        // another test would add to X_PendingRenderedOp.getOpNames())
        assertEquals(new TreeSet(Arrays.asList(new String[] {
            "add", "addconst", "bandcombine", "bandselect", "clamp", "constant", "constant2",
            "constant3", "converttofloat", "crop", "dirt", "featuresimage", "firstnonzero",
            "format", "gblur", "imagefunction", "imagefunction2", "invert", "max", "min",
            "modifyfunction", "multiply", "multiplyconst", "overlay", "pattern", "periodicshift",
            "rescale", "rotate", "subtractconst", "threshold", "tilt", "translate"})),
                     operations(schema));
        // with their parameters (rotate's interpolation is hidden)
        assertEquals(Arrays.asList(new String[] {"random", "numSpecks", "speckSize", "source"}),
                     params(schema, "dirt"));
        // Parameters come in declaration order, with the source element last.
        assertEquals(Arrays.asList(new String[] {"Size", "StdDev", "source"}), params(schema, "gblur"));
        assertTrue(params(schema, "bandcombine").contains("matrix"));
        assertFalse(params(schema, "rotate").contains("interpolation"));

        // jpeg files default to the extension "jpeg"; Random is documented as java.util.Random
        Element ext = null;
        // getDescendants is needed because filenameExtension sits inside the type's sequence, not
        // directly under it.
        for (Iterator it = complexType(schema, "Jpeg").getDescendants(
                 new org.jdom.filter.ElementFilter("element", XSD)); it.hasNext();) {
            Element e = (Element) it.next();
            if ("filenameExtension".equals(e.getAttributeValue("name"))) ext = e;
        }
        assertNotNull(ext);
        assertEquals("jpeg", ext.getAttributeValue("default"));
        String doc = complexType(schema, "Random").getChild("annotation", XSD)
            .getChildText("documentation", XSD);
        assertTrue(doc, doc.contains("java.util.Random"));
        // The documentation names the handled class, not the handler class.
        assertFalse(doc, doc.contains("X_Random"));

        Set types = typeNames(schema);
        XMLHandler[] handlers = XMLHandler.getAllHandlers();
        assertTrue(handlers.length > 30);
        for (int i = 0; i < handlers.length; i++) {
            // Only handlers that emit a typedef and come from the program's own class loader are
            // checked, so a handler loaded from an extension jar by another test is not expected
            // here.
            if (handlers[i].needsTypedef()
                && handlers[i].getClass().getClassLoader() == XMLHandler.class.getClassLoader()) {
                assertTrue(handlers[i].xmlTypeName(), types.contains(handlers[i].xmlTypeName()));
            }
        }
    }

    /**
     * Generated in a JVM that has already parsed a description (as a caller of ImagesRequest
     * does), the schema is a valid XML Schema, each type once, and the example validates.
     */
    @Test
    public void schemaAfterAParseIsValidAndTakesTheExample() throws Exception {
        // Parsing the example first leaves the handlers in the state a caller's JVM would have;
        // the factory supplies the external key gain with the value 1.
        XMLHandler.parseXMLDocument(new SAXBuilder().build(RenderTest.example()),
                                    new ExternalDataFactory[] {OperationsTest.factory("gain", "1")});
        File xsd = tmp.newFile("mss.xsd");
        FileOutputStream out = new FileOutputStream(xsd);
        new XMLOutputter().output(XMLHandler.schemaDocument(), out);
        out.close();
        // Validation throws on an invalid schema or on an example that does not conform, failing
        // the test.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd)
            .newValidator().validate(new StreamSource(RenderTest.example()));
    }

    @Test
    public void optionsWithoutAnXmlFilePrintTheSchema() throws Exception {
        MSSRun schema = MSSRun.run(tmp.getRoot(), "-schema");
        // An option with no description file behaves like -schema: same output and no files
        // written.
        MSSRun r = MSSRun.run(tmp.getRoot(), "-D:gain", "1");
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals(schema.out, r.out);
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void extensionsJarAddsItsOperationAndHandlerToTheSchema() throws Exception {
        File jar = extensionsJar();
        MSSRun r = MSSRun.run(tmp.getRoot(), "-extensions", jar.getPath(), "-schema");
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("", r.err);
        Document schema = parse(r.out);
        assertTrue(operations(schema).contains("halve"));
        assertEquals(Arrays.asList(new String[] {"factor", "source"}), params(schema, "halve"));
        Element widget = complexType(schema, "Widget");
        assertNotNull("the handler's type", widget);
        assertEquals("A widget from an extension.",
                     widget.getChild("annotation", XSD).getChildText("documentation", XSD));
        // 32 builtin operations plus halve make 33.
        assertEquals("the builtins stay", 33, operations(schema).size());
    }

    /** The extension's operation is there before the description is parsed. */
    @Test
    public void extensionsJarOperationRendersInADescription() throws Exception {
        File jar = extensionsJar();
        // Wraps the example's microarray content in a halve element with factor 0.25, so the whole
        // original image becomes halve's source.
        String xml = new String(Files.readAllBytes(RenderTest.example().toPath()), "UTF-8")
            .replace("<microarray>", "<microarray><halve><factor>0.25</factor><source>")
            .replace("</microarray>", "</source></halve></microarray>");
        File desc = tmp.newFile("halved.xml");
        Files.write(desc.toPath(), xml.getBytes("UTF-8"));
        MSSRun r = MSSRun.run(tmp.getRoot(), "-extensions", jar.getPath(), "-D:gain", "1", desc.getPath());
        assertEquals(r.toString(), 0, r.exitCode);
        float[] px = RenderTest.readFloat(new File(tmp.getRoot(), "example.tif"), 30, 30);
        // Expects band 0 at 0.25 × 250/255 ≈ 0.2451 and band 1 at 0.25 × 25/255 ≈ 0.0245, within
        // 1e-4.
        assertEquals(0.25f * 250 / 255, px[0], 1e-4);
        assertEquals(0.25f * 25 / 255, px[1], 1e-4);
    }

    @Test
    public void unreadableExtensionsJarOrPropertiesFileStopsTheRun() throws Exception {
        // An empty file with a .jar name cannot be opened as a jar.
        File notJar = tmp.newFile("x.jar");
        MSSRun r = MSSRun.run(tmp.getRoot(), "-extensions", notJar.getPath(), "-schema");
        assertTrue(r.toString(), r.exitCode != 0);
        assertTrue(r.err, r.err.contains(notJar.getPath() + " isn't valid jar file"));
        assertEquals("", r.out);

        // -D names a properties file that does not exist in the working folder.
        r = MSSRun.run(tmp.getRoot(), "-D", "missing.properties",
                       RenderTest.example().getAbsolutePath());
        assertTrue(r.toString(), r.exitCode != 0);
        assertTrue(r.err, r.err.contains("Error in processing properties file missing.properties"));
        // Only the empty jar remains, so neither failing run wrote any output.
        assertEquals(Arrays.asList(new String[] {"x.jar"}), Arrays.asList(tmp.getRoot().list()));
    }

    // ---- helpers

    static Document parse(String xml) throws Exception {
        return new SAXBuilder().build(new StringReader(xml));
    }

    /**
     * Searches only the root's direct children, so nested anonymous types are never found; null
     * when no type has that name.
     */
    static Element complexType(Document schema, String name) {
        List kids = schema.getRootElement().getChildren("complexType", XSD);
        for (int i = 0; i < kids.size(); i++) {
            Element e = (Element) kids.get(i);
            if (name.equals(e.getAttributeValue("name"))) return e;
        }
        return null;
    }

    /** Names of the top-level complex and simple types. */
    static Set typeNames(Document schema) {
        Set names = new HashSet();
        List kids = schema.getRootElement().getChildren();
        for (int i = 0; i < kids.size(); i++) {
            Element e = (Element) kids.get(i);
            // Names ending in Type pick out complexType and simpleType, skipping top-level
            // elements and other declarations.
            if (e.getName().endsWith("Type")) names.add(e.getAttributeValue("name"));
        }
        return names;
    }

    /** The elements of PendingRenderedOp's choice: one per operation. */
    static Set operations(Document schema) {
        // Schema path: PendingRenderedOp's sequence holds a choice with one element per operation.
        List ops = complexType(schema, "PendingRenderedOp").getChild("sequence", XSD)
            .getChild("choice", XSD).getChildren("element", XSD);
        Set names = new TreeSet();
        for (int i = 0; i < ops.size(); i++) names.add(((Element) ops.get(i)).getAttributeValue("name"));
        return names;
    }

    /** Parameter and source element names of an operation, in order. */
    static List params(Document schema, String op) {
        List ops = complexType(schema, "PendingRenderedOp").getChild("sequence", XSD)
            .getChild("choice", XSD).getChildren("element", XSD);
        List names = new ArrayList();
        for (int i = 0; i < ops.size(); i++) {
            Element e = (Element) ops.get(i);
            if (!op.equals(e.getAttributeValue("name"))) continue;
            Iterator it = e.getChild("complexType", XSD).getChild("sequence", XSD).getChildren().iterator();
            while (it.hasNext()) {
                Element p = (Element) it.next();
                // A parameter written as a choice contributes the name of its first element.
                if (p.getName().equals("choice")) p = p.getChild("element", XSD);
                names.add(p.getAttributeValue("name"));
            }
        }
        return names;
    }

    /**
     * When loaded, the class's static block registers the halve operation with the default JAI
     * registry; create multiplies the source by factor through MultiplyConst, and factor defaults
     * to 0.5.
     */
    static final String HALVE =
        "package ext;\n"
        + "import java.awt.RenderingHints;\n"
        + "import java.awt.image.RenderedImage;\n"
        + "import java.awt.image.renderable.*;\n"
        + "import javax.media.jai.*;\n"
        + "import javax.media.jai.registry.RIFRegistry;\n"
        + "public class HalveOpDesc extends OperationDescriptorImpl implements RenderedImageFactory {\n"
        + "  static {\n"
        + "    OperationRegistry reg = JAI.getDefaultInstance().getOperationRegistry();\n"
        + "    HalveOpDesc d = new HalveOpDesc();\n"
        + "    reg.registerDescriptor(d);\n"
        + "    RIFRegistry.register(reg, \"halve\", \"halve\", d);\n"
        + "  }\n"
        + "  public HalveOpDesc() {\n"
        + "    super(new String[][] {{\"GlobalName\", \"halve\"}, {\"LocalName\", \"Halve\"},\n"
        + "      {\"Vendor\", \"test\"}, {\"Description\", \"Multiplies by a factor\"}, {\"DocURL\", \"\"},\n"
        + "      {\"Version\", \"1\"}, {\"arg0Desc\", \"factor\"}},\n"
        + "      new String[] {\"Rendered\"}, null, new Class[][] {{RenderedImage.class}},\n"
        + "      new ParameterListDescriptorImpl(new Object(), new String[] {\"factor\"},\n"
        + "        new Class[] {Float.class}, new Object[] {Float.valueOf(0.5f)}, null));\n"
        + "  }\n"
        + "  public RenderedImage create(ParameterBlock pb, RenderingHints h) {\n"
        + "    ParameterBlock m = new ParameterBlock();\n"
        + "    m.addSource(pb.getSource(0));\n"
        + "    m.add(new double[] {pb.getFloatParameter(0)});\n"
        + "    return JAI.create(\"MultiplyConst\", m);\n"
        + "  }\n"
        + "}\n";

    /**
     * A plain type for which the extension supplies its own handler.
     */
    static final String WIDGET = "package ext;\npublic class Widget { public int size; }\n";

    /**
     * The handler gives Widget a named schema type with one optional size element; parseElement
     * ignores the content and returns a new Widget.
     */
    static final String X_WIDGET =
        "package ext;\n"
        + "import org.jdom.Element;\n"
        + "import org.telralio.MSS.*;\n"
        + "public class X_Widget extends XMLHandlerStd {\n"
        + "  public X_Widget() { super(Widget.class); }\n"
        + "  public String typeDescription() { return \"A widget from an extension.\"; }\n"
        + "  protected Element schemaTypedef() {\n"
        + "    return XMLUtils.xsdComplexType(xmlTypeName(), XMLUtils.xsdGrouping(\"sequence\",\n"
        + "      new Element[] {XMLUtils.xsdElement(\"size\", \"xsd:int\", false)}));\n"
        + "  }\n"
        + "  protected Object parseElement(Element e, XMLAltData a) { return new Widget(); }\n"
        + "}\n";

    /** Compiles the three sources against the program's classes and jars them. */
    File extensionsJar() throws Exception {
        // The nested src/ext folder matches the package ext declared in the sources.
        File src = tmp.newFolder("src", "ext");
        File classes = tmp.newFolder("classes");
        String[] names = {"HalveOpDesc", "Widget", "X_Widget"};
        String[] texts = {HALVE, WIDGET, X_WIDGET};
        // MSSRun.classPath lets the sources compile against the program's classes and the JAI and
        // JDOM libraries they import.
        List args = new ArrayList(Arrays.asList(new String[] {
            "-classpath", MSSRun.classPath(), "-d", classes.getPath(), "-nowarn"}));
        for (int i = 0; i < names.length; i++) {
            File f = new File(src, names[i] + ".java");
            FileWriter w = new FileWriter(f);
            w.write(texts[i]);
            w.close();
            args.add(f.getPath());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // Null streams make the compiler use the standard streams; a result of 0 means every
        // source compiled.
        assertEquals(0, javac.run(null, null, null, (String[]) args.toArray(new String[args.size()])));
        File jar = new File(tmp.newFolder("ext"), "x.jar");
        JarOutputStream jo = new JarOutputStream(new FileOutputStream(jar));
        for (int i = 0; i < names.length; i++) {
            // Entry names keep the ext/ prefix so class names resolve to the package ext when the
            // jar is loaded.
            jo.putNextEntry(new ZipEntry("ext/" + names[i] + ".class"));
            jo.write(Files.readAllBytes(new File(classes, "ext/" + names[i] + ".class").toPath()));
            jo.closeEntry();
        }
        jo.close();
        return jar;
    }
}
