/*
 * Contract for list entries: label, validity check, error text and styled description.
 */
package org.telralio.MSS;

import javax.swing.text.StyledDocument;

public interface ListItem {
    String toString();
    boolean isValid();
    String errorString();
    StyledDocument getDescription();
}
