/*
 * Drives the main window and two small XML tools inside the test JVM, on the Swing event thread.
 * Each test works in a temporary folder holding copies of the project's style and data folders,
 * with the styles' output redirected to a temporary images folder, plus one style and two data
 * files that fail their checks. MSSGUI.currDir points there during the test and is put back
 * afterwards, and every window is disposed. Tests act through helpers: edt runs a Callable on the
 * event thread and waits for it, find walks the component tree, choose, button and click select
 * and press, and closeMessage and await poll for dialogs or panels.
 */
package org.telralio.MSS;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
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
    /**
     * Holds the value currDir had when the class loaded, so tearDown can restore it after setUp
     * redirects it.
     */
    private static final File HOME = MSSGUI.currDir;
    private File dir, images;
    private MSSGUI gui;

    /** A working folder with copies of style/ and data/, two invalid data files and a bad style. */
    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        images = tmp.newFolder("images");
        File style = tmp.newFolder("style"), data = tmp.newFolder("data");
        // Relative to the process working directory, so the tests must run from the project root
        // for style/ and data/ to be found.
        File[] styles = new File("style").listFiles();
        for (int i = 0; i < styles.length; i++) {
            String s = new String(Files.readAllBytes(styles[i].toPath()), "UTF-8");
            // "images" is taken against the process's working directory (the project, in tests)
            s = s.replace("<outputDirectory>images<", "<outputDirectory>" + images.getPath() + "<");
            write(new File(style, styles[i].getName()), s);
        }
        Files.copy(new File("data/sample.txt").toPath(), new File(data, "sample.txt").toPath());
        // Four coordinate columns and three intensities; the list must reject it with the
        // column-count message checked below.
        write(new File(data, "three.txt"), "# three intensities\n0\t0\t0\t0\t0.1\t0.2\t0.3\n");
        // Both lines have the same shape; the list is expected to reject the file at its second
        // line.
        write(new File(data, "range.txt"), "0\t0\t0\t0\t0.5\n0\t0\t0\t1\t1.5\n");
        // Lacks xmlFileName, so the style list reports it as missing that entry.
        write(new File(style, "noxml.properties"), "comment=no xmlFileName\n");
        // Set last, so that the GUI started by each test reads this folder.
        MSSGUI.currDir = dir;
    }

    @After
    public void tearDown() throws Exception {
        MSSGUI.currDir = HOME;
        disposeWindows();
    }

    /**
     * Disposes every window in the JVM, not only this test's, so that shownFrame in the next test
     * finds only its own frame among the showing ones.
     */
    static void disposeWindows() throws Exception {
        edt(new Callable() {
            public Object call() {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) ws[i].dispose();
                return null;
            }
        });
    }

    @Test
    public void listsStylesAndDataFilesAndShowsInvalidOnesWithTheirErrors() throws Exception {
        start();
        // find returns components in depth-first order; index 0 is the style list and index 1 the
        // data list, the same convention choose uses.
        List lists = find(gui, JList.class);
        // Sorted so that model order does not matter; the files that fail their checks must not
        // appear in either list.
        assertEquals("[basic, prompt]", sorted((JList) lists.get(0)));
        assertEquals("[sample.txt]", sorted((JList) lists.get(1)));
        String errors = "";
        List panes = find(gui, JTextPane.class);
        // Joins every text pane with "|" so that a failing assertion shows all the error texts at
        // once.
        for (int i = 0; i < panes.size(); i++) errors += ((JTextPane) panes.get(i)).getText() + "|";
        assertTrue(errors, errors.contains("noxml: Missing entry for 'xmlFileName'"));
        assertTrue(errors, errors.contains("three.txt: Syntax error: unexpected number of columns"));
        assertTrue(errors, errors.contains("range.txt: Line #2: syntax error"));
    }

    /** Checking the data files, valid or not, as the lists do, leaves none of them open. */
    @Test
    public void checkedDataFilesAreClosed() throws Exception {
        File[] files = new File(dir, "data").listFiles();
        // Counts the entries of /proc/self/fd, the process's open descriptors on Linux, before the
        // checks.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < files.length; j++) new DataListItem(files[j]);
        // 10 rounds over the 3 data files make 30 checks; one leaked descriptor per check would
        // add 30, while the margin of 10 tolerates unrelated descriptors.
        assertTrue("open files", new File("/proc/self/fd").list().length < open + 10);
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
        // Clearing only the style selection must turn CONTINUE off again.
        edt(new Callable() {
            public Object call() {
                ((JList) find(gui, JList.class).get(0)).clearSelection();
                return null;
            }
        });
        assertFalse(cont.isEnabled());
    }

    @Test
    public void generatesImagesOfTheChosenDataUnderTheStemThenTellsTheStem() throws Exception {
        start();
        choose(0, "basic");
        choose(1, "sample.txt");
        edt(new Callable() {
            public Object call() {
                ((JTextField) find(gui, JTextField.class).get(0)).setText("mine");
                return null;
            }
        });
        // click queues doClick and returns at once, so the result dialog is waited for by
        // closeMessage.
        click(button(gui, "CONTINUE"));
        String msg = closeMessage();
        assertTrue(msg, msg.contains("'mine'"));
        // One TIFF per channel (_1, _2) and one JPEG, all under the typed stem.
        String[] names = {"mine_1.tif", "mine_2.tif", "mine.jpeg"};
        for (int i = 0; i < names.length; i++)
            assertTrue(names[i], new File(images, names[i]).length() > 0);
        assertFollowsSample("mine", 1f);
        // jpeg: channel 1 is green, channel 2 red; feature (0,0) is 1.0/0.1, feature (1,2) 0.1/0.8
        Raster j = ImageIO.read(new File(images, "mine.jpeg")).getData();
        // In the RGB pixel arrays, index 1 is green and index 0 is red; the loose thresholds allow
        // for JPEG loss.
        int[] a = j.getPixel(30, 30, (int[]) null), b = j.getPixel(70, 50, (int[]) null);
        assertTrue(a[1] + " " + a[0] + " " + b[0] + " " + b[1], a[1] > 200 && a[0] < 60 && b[0] > 150 && b[1] < 60);
    }

    @Test
    public void asksForTheValueTheStyleLeavesUnsetAndUsesIt() throws Exception {
        // "0.5" is typed as the gain the prompt style leaves unset.
        String msg = generateWithPrompt("0.5");
        // no stem typed and none in the style: the style's name and the data file's
        assertTrue(msg, msg.contains("'prompt_sample'"));
        assertFollowsSample("prompt_sample", 0.5f);
    }

    @Test
    public void aValueThatDoesNotParseEndsInAnErrorMessageAndTheChoiceAgain() throws Exception {
        String msg = generateWithPrompt("abc");
        assertTrue(msg, msg.startsWith("Error: "));
        // Nothing may be written when the typed value fails to parse.
        assertEquals(0, images.list().length);
        // Returns only once the main window holds a JList again.
        await(gui, JList.class); // the choice again
    }

    @Test
    public void inspectorPrintsTheLeadingComment() throws Exception {
        File f = tmp.newFile("c.xml");
        write(f, "<?xml version=\"1.0\"?>\n<!--  a scan of two zones  -->\n<a><!-- inner --></a>\n");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Auto-flush, so the buffer holds everything main printed by the time System.out is
        // restored.
        System.setOut(new PrintStream(buf, true));
        try {
            XMLInspector.main(new String[] {f.getPath()});
        } finally {
            System.setOut(out);
        }
        // The leading comment is trimmed and the inner one is ignored.
        assertEquals("com=a scan of two zones", buf.toString().trim());
    }

    @Test
    public void xmlChooserOffersXmlFilesAndShowsTheSelectedOnesComment() throws Exception {
        final File xml = tmp.newFile("c.xml");
        File txt = tmp.newFile("c.txt");
        write(xml, "<!-- the comment --><a/>");
        // The frame's content pane is the chooser itself.
        final XMLChooser ch = (XMLChooser) shownByMain(new Callable() {
            public Object call() {
                XMLChooser.main(new String[0]);
                return null;
            }
        }).getContentPane();
        assertEquals(new File(System.getProperty("user.dir")), ch.getCurrentDirectory());
        assertTrue(ch.accept(xml));
        assertFalse(ch.accept(txt));
        // Directories are accepted as well, so the user can navigate through them.
        assertTrue(ch.accept(tmp.getRoot()));
        edt(new Callable() {
            public Object call() {
                ch.setSelectedFile(xml);
                return null;
            }
        });
        assertEquals("the comment", ((javax.swing.JTextArea) ch.getAccessory()).getText());
    }

    // ---- helpers

    /** Chooses the prompt style and sample.txt, types the gain into the missing-values window. */
    private String generateWithPrompt(final String gain) throws Exception {
        start();
        choose(0, "prompt");
        choose(1, "sample.txt");
        click(button(gui, "CONTINUE"));
        // With the prompt style, CONTINUE replaces the choice with a panel of fields for the
        // values the style leaves unset.
        await(gui, ExternalDataPanel.class);
        edt(new Callable() {
            public Object call() {
                List fields = find(gui, ExternalDataPanel.LabeledTextField.class);
                for (int i = 0; i < fields.size(); i++) {
                    ExternalDataPanel.LabeledTextField f = (ExternalDataPanel.LabeledTextField) fields.get(i);
                    // Only the field labelled "gain" is filled; any others keep their contents.
                    if (f.label.equals("gain")) ((JTextField) find(f, JTextField.class).get(0)).setText(gain);
                }
                return null;
            }
        });
        click(button(gui, "Generate Images"));
        return closeMessage();
    }

    /** Each feature of sample.txt, at its centre in each channel's TIFF: intensity x gain of full scale. */
    private void assertFollowsSample(String stem, float gain) throws Exception {
        Raster[] ch = { ImageIO.read(new File(images, stem + "_1.tif")).getData(),
                        ImageIO.read(new File(images, stem + "_2.tif")).getData() };
        List lines = Files.readAllLines(new File("data/sample.txt").toPath());
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            if (line.startsWith("#")) continue;
            String[] v = line.split("\t");
            // basic.xml: cells of 100 after a margin of 100, zones 200 apart, pixels of 5
            int x = (100 + 500 * Integer.parseInt(v[1]) + 100 * Integer.parseInt(v[3]) + 50) / 5;
            int y = (100 + 400 * Integer.parseInt(v[0]) + 100 * Integer.parseInt(v[2]) + 50) / 5;
            // 65535 is full scale, the largest unsigned 16-bit sample, and the tolerance is 1 % of
            // it.
            for (int b = 0; b < 2; b++)
                assertEquals(line + " channel " + (b + 1), Float.parseFloat(v[4 + b]) * gain * 65535,
                             ch[b].getSample(x, y, 0), 0.01 * 65535);
        }
    }

    /** Starts the window as MSSApp.main does, on the event thread. */
    private void start() throws Exception {
        gui = (MSSGUI) shownByMain(new Callable() {
            public Object call() throws Exception {
                MSSApp.main(new String[0]);
                return null;
            }
        });
    }

    /** Runs a main on the event thread; returns the frame it shows, sized to show its contents. */
    private static JFrame shownByMain(Callable main) throws Exception {
        // main runs and returns on the event thread first, so the frame is up before shownFrame
        // looks for it.
        edt(main);
        return shownFrame();
    }

    /** The frame shown, sized to show its contents. */
    static JFrame shownFrame() throws Exception {
        return (JFrame) edt(new Callable() {
            public Object call() {
                Frame[] fs = Frame.getFrames();
                for (int i = 0; i < fs.length; i++) {
                    // Frames that are disposed or hidden are skipped; the first showing frame is
                    // returned.
                    if (!fs[i].isShowing()) continue;
                    Container c = ((JFrame) fs[i]).getContentPane();
                    Dimension size = c.getSize(), wanted = c.getPreferredSize();
                    // Fails if the window is smaller than its contents want, so that nothing is
                    // clipped.
                    assertTrue(size + " for " + wanted, size.width >= wanted.width && size.height >= wanted.height);
                    return fs[i];
                }
                // The AssertionError thrown here reaches the test wrapped in the
                // ExecutionException from FutureTask.get.
                fail("no frame shown");
                return null;
            }
        });
    }

    /** Selects the named item in the style (0) or data (1) list. */
    private void choose(final int list, final String name) throws Exception {
        edt(new Callable() {
            public Object call() {
                JList l = (JList) find(gui, JList.class).get(list);
                for (int i = 0; i < l.getModel().getSize(); i++)
                    if (l.getModel().getElementAt(i).toString().equals(name)) l.setSelectedIndex(i);
                return null;
            }
        });
    }

    static String sorted(JList l) {
        List s = new ArrayList();
        for (int i = 0; i < l.getModel().getSize(); i++) s.add(l.getModel().getElementAt(i).toString());
        java.util.Collections.sort(s);
        return s.toString();
    }

    /** Waits for a message dialog, returns its text and closes it with its button. */
    private static String closeMessage() throws Exception {
        // Polls every 100 ms for up to 30 seconds; each poll still runs while a modal dialog is
        // up, because the dialog keeps dispatching events.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            JDialog d = (JDialog) edt(new Callable() {
                public Object call() {
                    Window[] ws = Window.getWindows();
                    for (int i = 0; i < ws.length; i++)
                        if (ws[i] instanceof JDialog && ws[i].isShowing()
                            && !find(ws[i], JOptionPane.class).isEmpty()) return ws[i];
                    return null;
                }
            });
            if (d != null) {
                String msg = String.valueOf(((JOptionPane) find(d, JOptionPane.class).get(0)).getMessage());
                // The first button of a message dialog's option pane is its OK.
                click((JButton) find(d, JButton.class).get(0));
                return msg;
            }
            Thread.sleep(100);
        }
        fail("no message dialog");
        return null;
    }

    /** Waits until the container holds a component of the type. */
    private static void await(final Container c, final Class type) throws Exception {
        // Polls every 50 ms for up to 20 seconds; the callable returns null for "not yet" and the
        // type once it is found.
        long end = System.currentTimeMillis() + 20000;
        while (edt(new Callable() {
                public Object call() {
                    return find(c, type).isEmpty() ? null : type;
                }
            }) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static JButton button(Container c, String text) throws Exception {
        List buttons = find(c, JButton.class);
        for (int i = 0; i < buttons.size(); i++)
            if (text.equals(((JButton) buttons.get(i)).getText())) return (JButton) buttons.get(i);
        fail("no button " + text);
        return null;
    }

    /**
     * invokeLater rather than edt, because doClick may open a modal dialog that holds the event
     * thread until it closes, and waiting on it would only time out.
     */
    private static void click(final JButton b) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Depth-first and recursive; each component comes before its descendants, in getComponents
     * order.
     */
    static List find(Container c, Class type) {
        List found = new ArrayList();
        Component[] kids = c.getComponents();
        for (int i = 0; i < kids.length; i++) {
            if (type.isInstance(kids[i])) found.add(kids[i]);
            if (kids[i] instanceof Container) found.addAll(find((Container) kids[i], type));
        }
        return found;
    }

    /** Runs on the event thread and returns its result (the event thread may be in a modal dialog). */
    static Object edt(Callable c) throws Exception {
        // get throws TimeoutException after 10 seconds, and an exception from the callable comes
        // back wrapped in ExecutionException.
        FutureTask t = new FutureTask(c);
        SwingUtilities.invokeLater(t);
        return t.get(10, TimeUnit.SECONDS);
    }

    static void write(File f, String s) throws Exception {
        // Writes UTF-8 bytes, replacing any existing content.
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }
}
