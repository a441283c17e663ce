/*
 * Shows one labeled text field per external data name and copies the text into a string map. The
 * constructor fills each field from the map's value for its name. actionPerformed walks the fields
 * in the same order, writing nonempty text back under the label and removing the entry for blank
 * fields. A caller's map is edited in place, so the changes are visible to whoever passed it.
 */
package org.telralio.MSS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A Panel for editing the values of named external data */
public class ExternalDataPanel extends JPanel implements ActionListener {

    /**
     * Maps names to text. A null map from the caller is replaced by an empty table that only this
     * panel holds.
     */
    private final Hashtable dataMap;
    
    public ExternalDataPanel(String[] externalDataNames,
			     Hashtable dataMap) {

	this.dataMap = dataMap == null ? new Hashtable() 
	    : dataMap;

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	tFields = new LabeledTextField[externalDataNames.length];

	for (int i = 0; i < tFields.length; i++) {
	    String label = externalDataNames[i];
	    String text = null;
	    // The parameter, not the field, is checked here, so a null map just leaves the fields
	    // empty.
	    if (dataMap != null) text = (String) dataMap.get(label);

	    LabeledTextField tField =
		new LabeledTextField(this, label, text);
	    tFields[i] = tField;

	    add(tField);
	}
    }

    private LabeledTextField[] tFields;

    public void actionPerformed(ActionEvent event) {
	for (int i = 0; i < tFields.length; i++) {
	    String label = tFields[i].label;
	    String text = tFields[i].getText();

	    // Blank text removes the key rather than storing an empty string.
	    if (text == null || text.length() == 0) {
		if (dataMap.containsKey(label)) dataMap.remove(label);
	    } else dataMap.put(label, text);
	}
    }

    /**
     * One row of the panel, a label followed by a text field; the label string also serves as the
     * map key.
     */
    static public class LabeledTextField extends JPanel {
	public LabeledTextField(ExternalDataPanel parent, String label) {
	    this(parent, label, null);
	}

	public LabeledTextField(ExternalDataPanel parent, String label,
				String startValue) {
	    this.parent = parent;

	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    
	    this.label = label;
	    add(new JLabel(label + " "));

	    tField = new JTextField(startValue, 40);
	    tField.setPreferredSize(tField.getMinimumSize());
	    add(tField);
	}

	public String getText() { return tField.getText(); }

	public final String label;
	private JTextField tField;
	private final ExternalDataPanel parent;
    }
}
