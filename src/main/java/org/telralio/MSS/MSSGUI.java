/*
 * Swing front end for image generation. The start screen lists .properties style files from the
 * working directory's "style" folder and .txt intensity files from its "data" folder. CONTINUE is
 * enabled only once one of each is chosen. On CONTINUE, derived keys are written into the chosen
 * style item. If any of its external keys lacks a value, a parameter screen collects them first;
 * otherwise images are generated at once. Each screen clears and refills the content pane, and the
 * start screen is rebuilt after every generation attempt.
 */
package org.telralio.MSS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MSSGUI extends JFrame
    implements ListSelectionListener, ActionListener
{
  // lists and display
  private ChooserPanel propsPanel;
  private ChooserPanel dataPanel;
  private JButton acceptButton;
  private JTextField outputFileStemField;
  private JButton extensionsButton;
  private JButton propertiesButton;
  private JButton schemaButton;
  /**
   * Working directory captured once at class load; the style, data and extensions.jar paths are
   * resolved against it.
   */
  static File currDir;
  /**
   * One border shared by the chooser panels and the parameter panel.
   */
  private static Border pBorder;
	private Container container;
  
  static {
    try {
      currDir = new File(System.getProperty("user.dir"));
    }
    catch(Exception x) {
      throw new RuntimeException("Shouldn't get here");
    }
    pBorder = new MatteBorder(15, 15, 15, 15, new Color(.7f, .7f, .9f));
  }
  
  public MSSGUI ()
  {
    super("Microarray Scan Simulator");
    // Extensions are loaded before the start screen is built, so any classes they register are
    // present before generation.
    loadExtensions();
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(800, 600);
    container = getContentPane();
    initialDisplay();
  }


  private void initialDisplay()
	{
		// Clearing first lets this method rebuild the start screen after images have been
		// generated.
		container.removeAll();
		container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));
    File styleDir = new File(currDir, "style");
    // The "style" folder must exist. listFiles returns null for a missing or unreadable folder,
    // and fs.length would then throw.
    File[] fs = styleDir.listFiles(new FileExtensionFilter("properties"));
    PropertiesListItem[] propsItems = new PropertiesListItem[fs.length];
    for (int i=0; i<propsItems.length; i++) {
      propsItems[i] = new PropertiesListItem(fs[i], styleDir);
    }
    propsPanel = new ChooserPanel("Choose a style", propsItems, this);
    propsPanel.setBorder(pBorder);
		container.add(propsPanel);

		File dir = new File(currDir, "data");
    // The same rule holds for the "data" folder.
    File[] dfs = dir.listFiles(new FileExtensionFilter("txt"));
    DataListItem[] dataItems = new DataListItem[dfs.length];
    for (int i=0; i<dataItems.length; i++) {
      dataItems[i] = new DataListItem(dfs[i]);
    }
    dataPanel = new ChooserPanel("Choose an intensities file",
                                 dataItems, this);
    dataPanel.setBorder(pBorder);
		container.add(dataPanel);

		JPanel outputFileStemPanel = new JPanel();
		outputFileStemPanel.setLayout(new FlowLayout());
		outputFileStemField = new JTextField(25);
		outputFileStemPanel.add
      (new JLabel("Enter stem for names of output files: "));
		outputFileStemPanel.add(outputFileStemField);
		container.add(outputFileStemPanel);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
		acceptButton = new JButton("CONTINUE");
		acceptButton.addActionListener(this);
		// Starts disabled; valueChanged turns it on once both lists have a selection.
		acceptButton.setEnabled(false);
		acceptButton.setActionCommand("CONTINUE");
		buttonPanel.add(acceptButton);
		container.add(buttonPanel);

		show();
  }


  /**
   * Called whenever the value of the selection changes.
   * @param e the event that characterizes the change.
   */
  public void valueChanged(ListSelectionEvent e) {
    // The chooser panels were given this frame at construction, and each selection change
    // re-checks both panels.
    acceptButton.setEnabled
      (propsPanel.getSelected() != null && dataPanel.getSelected() != null);
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // "CONTINUE" comes from the start screen and "genImages" from the parameter screen's button.
    if (command.equals("CONTINUE")) {
      handleSelection();
    }
    else if (command.equals("genImages")) {
      PropertiesListItem pli
        = (PropertiesListItem)propsPanel.getSelected();
      generateImages(pli);
    }
  }

  private void handleSelection()
  {
    PropertiesListItem pli
      = (PropertiesListItem)propsPanel.getSelected();
    DataListItem dli
      = (DataListItem)dataPanel.getSelected();
    
    // set dynamically derived quantities
    pli.put("intensitiesFile", dli.getPath());
    // The stem is the typed text if any, else an existing outputFileStem in the style, else
    // "<style>_<data short name>". For example, style "red" with data short name "run1" and an
    // empty field gives "red_run1".
    String outstem = outputFileStemField.getText();
    if (outstem == null || outstem.equals("")) {
      outstem = (String)pli.get("outputFileStem");
    }
    if (outstem == null || outstem.equals("")) {
      outstem = pli.toString()+"_"+dli.shortName();
    }
    pli.put("outputFileStem", outstem);

    // One external key missing from the style item is enough to require the parameter screen.
    String[] ekeys = pli.externalKeys();
    boolean promptForExtVals = false;
    for (int i = 0; i < ekeys.length; i++) { // may be no ekeys
      if (!pli.containsKey(ekeys[i])) {
        promptForExtVals = true;
        break;
      }
    }
    if (promptForExtVals) {
      paramsPanel(pli);
    }
    else {
      generateImages(pli);
    }
  }


  private void loadExtensions() {
    JarFile jar = null;
    File extensionsFile = null;
    try {
      extensionsFile = new File(currDir, "extensions.jar");
    }
    catch(NullPointerException x) {
      throw new RuntimeException("Shouldn't get here");
    }
    // A missing extensions.jar is skipped silently. A read error is shown in a dialog and the GUI
    // carries on without extensions.
    if (extensionsFile.exists()) {
      try {
        jar = new JarFile(extensionsFile);
        ExtensionsLoader.loadClasses(jar);
      }
      catch(IOException x) {
        JOptionPane.showMessageDialog
          (this, 
           "Error in reading 'extensions.jar': "+x.getMessage());
      }
    }
  }

  private void waitForImagesPanel ()
  {
    container.removeAll();
    JLabel label = new JLabel("Wait: images being generated");
    label.setFont(label.getFont().deriveFont(28f));
    container.add(label);
		show();
		// Generation runs right after this on the same thread. Painting now lets the wait message
		// appear before that work blocks the thread.
		paint(getGraphics());
  }

  
  private void paramsPanel(PropertiesListItem pli)
	{

		container.removeAll();
    container.setLayout(new BorderLayout());
    ExternalDataPanel edp
      = new ExternalDataPanel(pli.externalKeys(), pli);
    edp.setBorder(pBorder);
    container.add(edp, BorderLayout.NORTH);

    JButton genButton = new JButton("Generate Images");
    JPanel panel2 = new JPanel();
    panel2.setLayout(new FlowLayout());
		genButton.setActionCommand("genImages");
		genButton.addActionListener(this);
		// The same click reaches both this frame, which takes the genImages branch, and the
		// parameter panel.
		genButton.addActionListener(edp);	// edp hears as well
    panel2.add(genButton);
    container.add(panel2, BorderLayout.SOUTH);
		show();
		paint(getGraphics());
  }
  
  private void generateImages(PropertiesListItem pli)
  {
    // The style item serves as both the source of the XML document and the only external data
    // factory.
    waitForImagesPanel();
    boolean success = true;
    Scan[] scans = null;
    try {
      scans = XMLHandler.parseXMLDocument(pli.getXMLDoc(), new ExternalDataFactory[] { pli });
      for (int i=0; i<scans.length; i++) {
        scans[i].saveImages();
      }
    }
    catch (Exception x) {
      // The finally block still runs after the return below. The start screen is therefore rebuilt
      // after both outcomes, while the ready message depends on this flag.
      success = false;
      JOptionPane.showMessageDialog(this, "Error: "+x.getMessage());
      System.out.println(x);
      x.printStackTrace();
      Throwable cause = x.getCause();
      if (cause != null) {
        cause.printStackTrace();
      }
      return;
    }
    // success message only when no exception above
    finally {
      if (success) {
        JOptionPane.showMessageDialog
          (this,
           "Your images are ready in the 'images' directory with file stem '"
           +(String)pli.get("outputFileStem")+"'.");
      }
      initialDisplay();
    }
  }

}
