/*
 * Shows a titled panel that sorts the given items into a scrolling list of valid ones and red
 * error text for the invalid ones. Picking a list entry puts a read-only pane with that item's
 * description in the center. The caller's listener and the panel both listen to the same list, and
 * getSelected reads its current value. main fills a panel from the txt files of a data directory.
 */
package org.telralio.MSS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ChooserPanel extends JPanel implements ListSelectionListener {
  static Color lightBlue = new Color(0.8f, 0.8f, 1.0f);
  static Color lightGreen = new Color(0.7f, 0.9f, 1.0f);
  /**
   * All panels share this document, shown when the selection is cleared or an item gives no
   * description.
   */
  static StyledDocument emptyDoc = new DefaultStyledDocument();
  static {
    try {
      emptyDoc.insertString(0, "(No description)", null);
    }
    catch ( Exception e ) {
    }
  }
  /**
   * Every line of the error panel is drawn in red.
   */
  static SimpleAttributeSet errorAttributes = new SimpleAttributeSet();
  static {
    StyleConstants.setForeground(errorAttributes,Color.red);
  }

  private JList listSelector;
  private JTextPane descriptionPane;
  public static void main ( String[] args ) {
    File dataDir = new File("data");

    // The intensities files of the data directory, listed as MSSGUI lists them.
    File[] dfs = dataDir.listFiles(new FileExtensionFilter("txt"));
    final DataListItem[] dataItems = new DataListItem[dfs.length];
    for (int i=0; i<dataItems.length; i++) {
      dataItems[i] = new DataListItem(dfs[i]);
    }

    // The frame is built, sized and shown on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JFrame fr = new JFrame();
        Container cont = fr.getContentPane();
        cont.add(new ChooserPanel("Choose an intensities file", dataItems, null));
        fr.pack();
        fr.show();
      }
    });
  }
  public ChooserPanel ( String title, ListItem[] items, ListSelectionListener actionListener ) {
    this.setBackground(lightBlue);
    Vector validItems = new Vector();
    Vector invalidItems = new Vector();
    // Invalid items never reach the list, so they can't be selected and show up only in the error
    // panel.
    for ( int i=0; i<items.length; i++ ) {
      if ( items[i].isValid() ) {
	validItems.add(items[i]);
      } else {
	invalidItems.add(items[i]);
      }
    }
    this.setLayout(new BorderLayout());
    JLabel titleLabel = new JLabel(title);
    Font tf = titleLabel.getFont();
    tf = tf.deriveFont(18.0f);
    titleLabel.setFont(tf);
    this.add(titleLabel, BorderLayout.NORTH);

    listSelector = new JList(validItems);
    listSelector.setBackground(lightGreen);
    listSelector.addListSelectionListener(actionListener);
    listSelector.addListSelectionListener(this);
    JScrollPane listScroller = new JScrollPane();
    listScroller.getViewport().setView(listSelector);
    this.add(listScroller, BorderLayout.WEST);
    // now set up error panel
    this.add(createErrorPanel(invalidItems),BorderLayout.SOUTH);
    
  }
  /**
   * The previous description pane is removed first so the center holds just one pane. A cleared
   * selection gives a null item and shows the shared empty document.
   */
  public void valueChanged (ListSelectionEvent e) {
    ListItem item = (ListItem)(listSelector.getSelectedValue());
    if ( descriptionPane != null ) {
      this.remove(descriptionPane);
      descriptionPane = null;
    }
    StyledDocument doc = item != null ? item.getDescription() : null;
    if ( doc == null ) doc = emptyDoc;
    descriptionPane = new JTextPane(doc);
    descriptionPane.setEditable(false);
    this.add(descriptionPane,BorderLayout.CENTER);
    // The new pane is laid out and painted at once, in a panel that is already showing.
    this.revalidate();
    this.repaint();
  }
  /**
   * Each invalid item becomes its text, a colon, its error string and a blank line. With no
   * invalid items the pane is empty but is still added.
   */
  private JComponent createErrorPanel(Vector invalidItems) {
    JTextPane pane = new JTextPane();
    pane.setEditable(false);
    pane.setBackground(new Color(0.9f,0.8f,0.8f));
    StringBuffer sb = new StringBuffer();
    for ( Iterator iter = invalidItems.iterator(); iter.hasNext(); ) {
      ListItem item = (ListItem)iter.next();
      sb.append(item.toString());
      sb.append(": ");
      sb.append(item.errorString());
      sb.append("\n\n");
    }
    DefaultStyledDocument doc = new DefaultStyledDocument();
    try {
      doc.insertString(0, sb.toString(), errorAttributes);
    }
    catch ( BadLocationException e ) {
      // not gonna happen
    }
    pane.setDocument(doc);
    return pane;
  }
  /**
   * Returns null while nothing is selected.
   */
  public ListItem getSelected() {
    return (ListItem)(listSelector.getSelectedValue());
  }
};
