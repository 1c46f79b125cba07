package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document that beeps and drops inserts that would not leave a parseable decimal or would
 * exceed maxLen.
 */
public class DecimalDocument extends PlainDocument {

    private int maxLen = -1;

    public DecimalDocument() {}

    public DecimalDocument(int maxLen) {
	    this.maxLen = maxLen;
	}

	public void insertString(int pos, String str, AttributeSet attributeSet) throws BadLocationException {
	    // Empty inserts skip both checks and go straight through.
	    if (str.length() > 0) {
	    	// The check runs on the text as it will be, with the new string at its offset.
	    	String fullStr = new StringBuilder(getText(0, getLength())).insert(pos, str).toString();
	    	if (!validateNewString(fullStr)) {
	        	Toolkit.getDefaultToolkit().beep();
	        	return;
	    	}
	    	// A maxLen of zero or less, the default -1, turns the length cap off.
	    	if (maxLen > 0) {
		        if (getLength() + str.length() > maxLen) {
		        	Toolkit.getDefaultToolkit().beep();
		        	return;
		        }
	        }
	    }
	    super.insertString(pos, str, attributeSet);
	}

	public void replace(int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
    	if (!validateNewString(str)) {
    		Toolkit.getDefaultToolkit().beep();
    		return;
    	}
    	super.replace(offset, length, str, attrs);
    }

	private boolean validateNewString(String str) throws BadLocationException {
		if (str.length() > 0) {
			try {
				// A leading dot or a lone minus is a valid partial entry while typing, so ".5" is
				// checked as "0.5" and "-" as "-0".
				if (str.startsWith(".")) str = "0" + str;
				if (str.equals("-")) str += "0";
	    		// Digits, one point and a sign only: parseDouble also takes exponents, type
	    		// suffixes and words such as NaN.
	    		if (!str.matches("[-+]?[0-9.]*"))
	    			return false;
	    		Double.parseDouble(str);
	    	} catch (NumberFormatException nfe) {
	    		return false;
	    	}
	    }
	    return true;
	}
}
