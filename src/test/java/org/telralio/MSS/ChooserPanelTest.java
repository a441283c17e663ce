package org.telralio.MSS;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Test;

/**
 * ChooserPanel's main, started as java starts it. The tests run in name order (see pom.xml), so
 * this one meets Swing as cold as a fresh start does. Needs a display: run under xvfb-run.
 */
public class ChooserPanelTest {
    @After
    public void tearDown() throws Exception {
        GUITest.disposeWindows();
    }

    /** The data directory's files, as the main window lists them: sample.txt and its comment. */
    @Test
    public void chooserPanelMainShowsTheDataFiles() throws Exception {
        // an invalid file beside sample.txt fills the error pane; the main is started as java
        // starts it, off the event thread
        File bad = File.createTempFile("range", ".txt", new File("data"));
        JFrame f;
        try {
            GUITest.write(bad, "0\t0\t0\t0\t0.5\n0\t0\t0\t1\t1.5\n");
            Thread main = new Thread(new Runnable() {
                public void run() {
                    ChooserPanel.main(new String[0]);
                }
            });
            main.setDaemon(true);
            main.start();
            main.join(10000);
            assertFalse("ChooserPanel.main did not return", main.isAlive());
            f = GUITest.shownFrame();
        } finally {
            bad.delete();
        }
        assertTrue(f.getContentPane().getComponent(0) instanceof ChooserPanel);
        final JList list = (JList) GUITest.find(f, JList.class).get(0);
        assertEquals("[sample.txt]", GUITest.sorted(list));
        GUITest.edt(new Callable() {
            public Object call() {
                list.setSelectedIndex(0);
                return null;
            }
        });
        String text = "";
        List panes = GUITest.find(f, JTextPane.class);
        for (int i = 0; i < panes.size(); i++) text += ((JTextPane) panes.get(i)).getText();
        assertTrue(text, text.contains("Two zones of 2 x 3 features"));
    }
}
