/*
 * Lets into a plain document only inserts that parse as a long. When maxLen is positive, any
 * insert that would push the length past it is refused with a beep.
 */
package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberDocument extends PlainDocument {

    private int maxLen = -1;

    public NumberDocument() {}

    public NumberDocument(int maxLen) {
	    this.maxLen = maxLen;
	}

	public void insertString(int pos, String str, AttributeSet attributeSet) throws BadLocationException {
	    if (str.length() > 0) {
	    	try {
	    		// Only the inserted piece is checked, not the resulting text, so a minus sign
	    		// typed alone fails here and is refused.
	    		Long.parseLong(str);
	    	} catch (NumberFormatException nfe) {
	        	Toolkit.getDefaultToolkit().beep();
	        	return;
	    	}
	        // An insert that is too long is refused whole, not trimmed.
	        if (maxLen > 0) {
		        if (getLength() + str.length() > maxLen) {
		        	Toolkit.getDefaultToolkit().beep();
		        	return;
		        }
	        }
	    }
	    super.insertString(pos, str, attributeSet);
	}
}
