package org.telralio.MSS;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window (MSSGUI, started as MSSApp starts it) and the small windows, driven in-process.
 * Needs a display: run under xvfb-run.
 */
public class GUITest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private static final File HOME = MSSGUI.currDir;
    private File dir, images;
    private MSSGUI gui;

    /** A working folder with copies of style/ and data/, two invalid data files and a bad style. */
    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        images = tmp.newFolder("images");
        File style = tmp.newFolder("style"), data = tmp.newFolder("data");
        for (File f : new File("style").listFiles()) {
            String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // "images" is taken against the process's working directory (the project, in tests)
            s = s.replace("<outputDirectory>images<", "<outputDirectory>" + images.getPath() + "<");
            Files.write(new File(style, f.getName()).toPath(), s.getBytes(StandardCharsets.UTF_8));
        }
        Files.copy(new File("data/sample.txt").toPath(), new File(data, "sample.txt").toPath());
        write(new File(data, "three.txt"), "# three intensities\n0\t0\t0\t0\t0.1\t0.2\t0.3\n");
        write(new File(data, "range.txt"), "0\t0\t0\t0\t0.5\n0\t0\t0\t1\t1.5\n");
        write(new File(style, "noxml.properties"), "comment=no xmlFileName\n");
        MSSGUI.currDir = dir;
    }

    @After
    public void tearDown() throws Exception {
        MSSGUI.currDir = HOME;
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
    }

    @Test
    public void listsStylesAndDataFilesAndShowsInvalidOnesWithTheirErrors() throws Exception {
        start();
        List<JList> lists = find(gui, JList.class);
        assertEquals("[basic, prompt]", sorted(lists.get(0)));
        assertEquals("[sample.txt]", sorted(lists.get(1)));
        String errors = "";
        for (JTextPane p : find(gui, JTextPane.class)) errors += p.getText() + "|";
        assertTrue(errors, errors.contains("noxml: Missing entry for 'xmlFileName'"));
        assertTrue(errors, errors.contains("three.txt: Syntax error: unexpected number of columns"));
        assertTrue(errors, errors.contains("range.txt: Line #2: syntax error"));
    }

    @Test
    public void continueStaysOffUntilBothAreChosen() throws Exception {
        start();
        JButton cont = button(gui, "CONTINUE");
        assertFalse(cont.isEnabled());
        choose(0, "basic");
        assertFalse(cont.isEnabled());
        choose(1, "sample.txt");
        assertTrue(cont.isEnabled());
        edt(() -> { find(gui, JList.class).get(0).clearSelection(); return null; });
        assertFalse(cont.isEnabled());
    }

    @Test
    public void generatesImagesOfTheChosenDataUnderTheStemThenTellsTheStem() throws Exception {
        start();
        choose(0, "basic");
        choose(1, "sample.txt");
        edt(() -> { find(gui, JTextField.class).get(0).setText("mine"); return null; });
        click(button(gui, "CONTINUE"));
        String msg = closeMessage();
        assertTrue(msg, msg.contains("'mine'"));
        for (String n : new String[] {"mine_1.tif", "mine_2.tif", "mine.jpeg"})
            assertTrue(n, new File(images, n).length() > 0);
        assertFollowsSample("mine", 1f);
        // jpeg: channel 1 is green, channel 2 red; feature (0,0) is 1.0/0.1, feature (1,2) 0.1/0.8
        Raster j = ImageIO.read(new File(images, "mine.jpeg")).getData();
        int[] a = j.getPixel(30, 30, (int[]) null), b = j.getPixel(70, 50, (int[]) null);
        assertTrue(a[1] + " " + a[0] + " " + b[0] + " " + b[1], a[1] > 200 && a[0] < 60 && b[0] > 150 && b[1] < 60);
    }

    @Test
    public void asksForTheValueTheStyleLeavesUnsetAndUsesIt() throws Exception {
        String msg = generateWithPrompt("0.5");
        // no stem typed and none in the style: the style's name and the data file's
        assertTrue(msg, msg.contains("'prompt_sample'"));
        assertFollowsSample("prompt_sample", 0.5f);
    }

    @Test
    public void aValueThatDoesNotParseEndsInAnErrorMessageAndTheChoiceAgain() throws Exception {
        String msg = generateWithPrompt("abc");
        assertTrue(msg, msg.startsWith("Error: "));
        assertEquals(0, images.list().length);
        await(() -> !find(gui, JList.class).isEmpty()); // the choice again
    }

    @Test
    public void inspectorPrintsTheLeadingComment() throws Exception {
        File f = tmp.newFile("c.xml");
        write(f, "<?xml version=\"1.0\"?>\n<!--  a scan of two zones  -->\n<a><!-- inner --></a>\n");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            XMLInspector.main(new String[] {f.getPath()});
        } finally {
            System.setOut(out);
        }
        assertEquals("com=a scan of two zones", buf.toString().trim());
    }

    @Test
    public void xmlChooserOffersXmlFilesAndShowsTheSelectedOnesComment() throws Exception {
        File xml = tmp.newFile("c.xml"), txt = tmp.newFile("c.txt");
        write(xml, "<!-- the comment --><a/>");
        runMain(() -> { XMLChooser.main(new String[0]); return null; });
        XMLChooser ch = (XMLChooser) edt(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f instanceof javax.swing.JFrame
                    && ((javax.swing.JFrame) f).getContentPane() instanceof XMLChooser)
                    return ((javax.swing.JFrame) f).getContentPane();
            return null;
        });
        assertNotNull(ch);
        assertEquals(new File(System.getProperty("user.dir")), ch.getCurrentDirectory());
        assertTrue(ch.accept(xml));
        assertFalse(ch.accept(txt));
        assertTrue(ch.accept(tmp.getRoot()));
        edt(() -> { ch.setSelectedFile(xml); return null; });
        assertEquals("the comment", ((javax.swing.JTextArea) ch.getAccessory()).getText());
    }

    @Test
    public void chooserPanelMainOpensItsFrame() throws Exception {
        runMain(() -> { ChooserPanel.main(new String[0]); return null; });
        Object shown = edt(() -> {
            for (Frame f : Frame.getFrames()) if (f.isShowing() && !(f instanceof MSSGUI)) return f;
            return null;
        });
        assertNotNull(shown);
    }

    // ---- helpers ----

    /** Chooses the prompt style and sample.txt, types the gain into the missing-values window. */
    private String generateWithPrompt(String gain) throws Exception {
        start();
        choose(0, "prompt");
        choose(1, "sample.txt");
        click(button(gui, "CONTINUE"));
        await(() -> !find(gui, ExternalDataPanel.class).isEmpty());
        edt(() -> {
            for (ExternalDataPanel.LabeledTextField f : find(gui, ExternalDataPanel.LabeledTextField.class))
                if (f.label.equals("gain")) find(f, JTextField.class).get(0).setText(gain);
            return null;
        });
        click(button(gui, "Generate Images"));
        return closeMessage();
    }

    /** Each feature of sample.txt, at its centre in each channel's TIFF: intensity x gain of full scale. */
    private void assertFollowsSample(String stem, float gain) throws Exception {
        Raster[] ch = { ImageIO.read(new File(images, stem + "_1.tif")).getData(),
                        ImageIO.read(new File(images, stem + "_2.tif")).getData() };
        for (String line : Files.readAllLines(new File("data/sample.txt").toPath())) {
            if (line.startsWith("#")) continue;
            String[] v = line.split("\t");
            // basic.xml: cells of 100 after a margin of 100, zones 200 apart, pixels of 5
            int x = (100 + 500 * Integer.parseInt(v[1]) + 100 * Integer.parseInt(v[3]) + 50) / 5;
            int y = (100 + 400 * Integer.parseInt(v[0]) + 100 * Integer.parseInt(v[2]) + 50) / 5;
            for (int b = 0; b < 2; b++)
                assertEquals(line + " channel " + (b + 1), Float.parseFloat(v[4 + b]) * gain * 65535,
                             ch[b].getSample(x, y, 0), 0.01 * 65535);
        }
    }

    /** Starts the window as the program does, from MSSApp.main off the event thread. */
    private void start() throws Exception {
        runMain(() -> { MSSApp.main(new String[0]); return null; });
        gui = (MSSGUI) edt(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof MSSGUI && f.isShowing()) return f;
            return null;
        });
        assertNotNull(gui);
    }

    /** Runs a main as a user's start does, off the event thread; fails if it does not return. */
    private static void runMain(Callable<Object> main) throws Exception {
        FutureTask<Object> task = new FutureTask<Object>(main);
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        t.join(10000);
        assertFalse("the main hangs (window built off the event thread?)", t.isAlive());
        task.get();
    }

    /** Selects the named item in the style (0) or data (1) list. */
    private void choose(int list, String name) throws Exception {
        edt(() -> {
            JList l = find(gui, JList.class).get(list);
            for (int i = 0; i < l.getModel().getSize(); i++)
                if (l.getModel().getElementAt(i).toString().equals(name)) l.setSelectedIndex(i);
            return null;
        });
    }

    private static String sorted(JList l) {
        List<String> s = new ArrayList<String>();
        for (int i = 0; i < l.getModel().getSize(); i++) s.add(l.getModel().getElementAt(i).toString());
        java.util.Collections.sort(s);
        return s.toString();
    }

    /** Waits for a message dialog, returns its text and closes it with its button. */
    private static String closeMessage() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            JDialog d = (JDialog) edt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && !find(w, JOptionPane.class).isEmpty()) return w;
                return null;
            });
            if (d != null) {
                String msg = String.valueOf(find(d, JOptionPane.class).get(0).getMessage());
                click(find(d, JButton.class).get(0));
                return msg;
            }
            Thread.sleep(100);
        }
        fail("no message dialog");
        return null;
    }

    private static void await(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!(Boolean) edt(() -> c.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static JButton button(Container c, String text) throws Exception {
        for (JButton b : find(c, JButton.class)) if (text.equals(b.getText())) return b;
        fail("no button " + text);
        return null;
    }

    private static void click(JButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) found.addAll(find((Container) k, type));
        }
        return found;
    }

    /** Runs on the event thread and returns its result (the event thread may be in a modal dialog). */
    static Object edt(Callable<Object> c) throws Exception {
        FutureTask<Object> t = new FutureTask<Object>(c);
        SwingUtilities.invokeLater(t);
        return t.get(10, TimeUnit.SECONDS);
    }

    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }
}
