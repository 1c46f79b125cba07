package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/* Document filter that only accepts changes leaving a valid
 * decimal number
 *
 */
class DecimalDocumentFilter extends DocumentFilter {

    /**
     * Reused on every replace call to build the candidate text, so calls must not overlap.
     */
    private StringBuilder builder = new StringBuilder();

    public DecimalDocumentFilter() {}

    public void insertString(FilterBypass fb, int offset, String str,
            AttributeSet attr) throws BadLocationException {
    	if (str.length() > 0) {
	    	Document doc = fb.getDocument();
	    	// Empty inserts skip validation; otherwise the text as it will be, with the new string
	    	// at its offset, is checked.
	    	String fullStr = new StringBuilder(doc.getText(0, doc.getLength())).insert(offset, str).toString();
	    	if (!validateNewString(fullStr)) {
	        	Toolkit.getDefaultToolkit().beep();
	        	return;
	    	}
    	}
        super.insertString(fb, offset, str, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
    	Document doc = fb.getDocument();
    	// Build the text as it would read after the edit: prefix, new string, then the tail after
    	// the removed range. Replacing one character at offset 1 of "12.5" with "9" checks "19.5".
    	builder.setLength(0);
    	builder.append(doc.getText(0, offset));
    	builder.append(str);
    	builder.append(doc.getText(offset + length, doc.getLength() - (offset + length)));
    	if (!validateNewString(builder.toString())) {
    		Toolkit.getDefaultToolkit().beep();
    		return;
    	}
    	super.replace(fb, offset, length, str, attrs);
    }

    /**
     * Empty text counts as valid, so the field can be cleared.
     */
    private boolean validateNewString(String str) throws BadLocationException {
		if (str.length() > 0) {
			try {
				// Partial entries such as ".5" and "-" are padded to "0.5" and "-0" so they parse.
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
