/*
 * Accepts an insert or replace only when the whole field text afterwards parses as an int, and
 * otherwise beeps and drops the edit. Both paths build the resulting text and then share one
 * validation.
 */
package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/* Document filter that only accepts changes leaving a valid
 * integer number
 *
 */
class IntegerDocumentFilter extends DocumentFilter {

    /**
     * Scratch buffer for replace, cleared at the start of each call.
     */
    private StringBuilder builder = new StringBuilder();

    public IntegerDocumentFilter() {}

    public void insertString(FilterBypass fb, int offset, String str,
            AttributeSet attr) throws BadLocationException {
    	if (str.length() > 0) {
	    	Document doc = fb.getDocument();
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
    	builder.setLength(0);
    	builder.append(doc.getText(0, offset));
    	builder.append(str);
    	// Adds the text after the replaced range: "1234" at offset 1, length 2, with "9" gives "1"
    	// + "9" + "4" = "194".
    	builder.append(doc.getText(offset + length, doc.getLength() - (offset + length)));
    	if (!validateNewString(builder.toString())) {
    		Toolkit.getDefaultToolkit().beep();
    		return;
    	}
    	super.replace(fb, offset, length, str, attrs);
    }

    private boolean validateNewString(String str) throws BadLocationException {
		// An empty result, such as deleting everything, is accepted.
		if (str.length() > 0) {
			try {
				// A lone minus is tested as "-0", so a negative number can be started. A lone "+"
				// and values past int range, such as "2147483648", fail.
				if (str.equals("-")) str += "0";
	    		Integer.parseInt(str);
	    	} catch (NumberFormatException nfe) {
	    		return false;
	    	}
	    }
	    return true;
	}
}
