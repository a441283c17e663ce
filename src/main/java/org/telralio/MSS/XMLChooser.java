/*
 * Presents a Swing file chooser that lists only directories and names ending in .xml. Beside the
 * file list, a text area shows the first comment of the selected XML document. The chooser
 * registers that accessory panel as a property-change listener on itself, so every chooser
 * property change, including a new selection, refreshes the panel through
 * XMLInspector.getDocComment. The main method shows the chooser in a frame that starts in the
 * working directory.
 */
package org.telralio.MSS;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

public class XMLChooser extends JFileChooser {

    /**
     * Once the accept-all filter is disabled, this is the only filter offered. Directories pass so
     * the user can still move between folders.
     */
    public static class XMLFilter extends  FileFilter {
        private final XMLChooser chooser;
        public XMLFilter(XMLChooser c) {
            chooser = c;
        }

        public boolean accept(File f) {
            // The suffix test is case-sensitive, so a file named DATA.XML is hidden.
            return f.isDirectory() || f.getName().endsWith(".xml");
        }

        public String getDescription() {
            return "XML files only";
        }
    }

    public static class DescriptionPanel extends JTextArea implements PropertyChangeListener {

        File currentDir;
        private final XMLChooser chooser;

        public DescriptionPanel(XMLChooser c) {
            chooser = c;
        }

        /**
         * Runs on any property change the chooser fires, not just on selection. With no selected
         * file the text is cleared; otherwise the document comment is shown. The current directory
         * is recorded after every event.
         */
        public void propertyChange(PropertyChangeEvent e) {
            Object source = e.getSource();

            if (source instanceof JFileChooser) {
                JFileChooser fc = (JFileChooser)source;
                File selection = fc.getSelectedFile();

                if (selection == null) {
                    setText("");
                } else {
                    displayFileInfo(selection);
                }
                currentDir = fc.getCurrentDirectory();
            }
        }

        /**
         * An unparsable file or one without a comment makes getDocComment return null, which is
         * shown as empty text.
         */
        private void displayFileInfo(File file) {
            String comment = XMLInspector.getDocComment(file);
            if (comment == null)  {
                comment = "";
            }
            setText(comment);
        }

        /**
         * Returns up to the first 2000 characters of an existing file, or an empty string if the
         * file does not exist. Any failure inside the try is rethrown unchecked as "read error".
         */
        private String getDescription(File file) {
            String text = "";

            if (file.exists()) {
                char[] buffer = new char[2000];
                Reader reader = null;
                try {
                    reader = new FileReader(file);
                    int count = reader.read(buffer);
                    return new String(buffer, 0, count);
                } catch (Exception e) {
                    throw new RuntimeException("read error", e);
                }

            }
            return text;
        }
    }

    /**
     * Standalone launcher that uses the chooser as a frame's content pane, rooted at the JVM
     * working directory.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        String dir = System.getProperty("user.dir");
        File file = new File(dir);
        frame.setContentPane(new XMLChooser(file));
        frame.pack();
        frame.show();

    }

    public XMLChooser() {
        this(new File(System.getProperty("user.dir")));
    }

    /**
     * The superclass starts at the working directory, and setCurrentDirectory then moves the view
     * to dir. The panel must be both the accessory and a listener, or it would be shown but never
     * updated.
     */
    public XMLChooser(File dir) {
        super(System.getProperty("user.dir"));

        DescriptionPanel description = new DescriptionPanel(this);

        setAcceptAllFileFilterUsed(false);
        setFileFilter(new XMLFilter(this));
        setCurrentDirectory(dir);
        setApproveButtonText("Select XML File");
        setAccessory(description);
        addPropertyChangeListener(description);

    }
}
