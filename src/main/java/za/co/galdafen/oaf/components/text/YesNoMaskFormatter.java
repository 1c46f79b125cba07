/*
 * Maps a one-letter field to Boolean. The document filter admits only a single Y or N and stores
 * it upper-case. stringToValue reads Y as true, any other non-empty text as false and empty text
 * as null, and valueToString maps the value back.
 */
package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class YesNoMaskFormatter extends JFormattedTextField.AbstractFormatter {

	private DocumentFilter docFilter = new DocumentFilter() {
	    public void replace(FilterBypass fb, int offset, int length,
	    		String text, AttributeSet attrs) throws BadLocationException {
	    	Document doc = fb.getDocument();
			 StringBuffer strBuf = new StringBuffer(doc.getLength() - length + text.length());
		     strBuf.append(doc.getText(doc.getStartPosition().getOffset(), offset));
			 strBuf.append(text);
			 // Length after the edit. With "Y" in the document, replacing offset 0, length 1, with
			 // "n" gives 1 and stores "N"; typing "n" at offset 1 gives 2 and beeps.
			 int newLen = strBuf.length() + (doc.getLength() - offset - length);
			 boolean isValid = newLen <= 1 && (text.length() == 0 || text.matches("[YyNn]"));
			 if (!isValid) {
				 Toolkit.getDefaultToolkit().beep();
				 return;
			 }
			 super.replace(fb, offset, length, text.toUpperCase(), attrs);
	    }
	    
	    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
	        // Direct inserts are checked for the letter alone; an empty string passes.
	        if (string.length() == 0 || string.matches("[YyNn]")) {
		        super.insertString(fb, offset, string.toUpperCase(), attr);
	        } else {
				 Toolkit.getDefaultToolkit().beep();
	        }
	    }
	};

	@Override
	public Object stringToValue(String text) throws ParseException {
		return (text == null || text.length() == 0) ? null : text.equalsIgnoreCase("Y");
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		if (value == null) return "";
		// A non-null value is cast to Boolean: true gives Y, false gives N.
		return (Boolean) value ? "Y" : "N";
	}

	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
