package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Keeps text in the shape of a mask where '#' is a digit slot and every other character is a
 * literal that is filled in as digits are typed.
 */
public class MaskDocumentFilter extends DocumentFilter {

	private String mask;

	public MaskDocumentFilter(String mask) {
		this.mask = mask;
	}

	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		Document doc = fb.getDocument();
		StringBuffer strBuf = new StringBuffer(doc.getLength() - length + text.length());
		strBuf.append(doc.getText(doc.getStartPosition().getOffset(), offset));
		strBuf.append(text);
		int newLen = strBuf.length() + (doc.getLength() - offset - length);
		StringBuffer result = new StringBuffer(mask.length());
		int pos = 0;
		// An edit that would make the text longer than the mask is rejected up front.
		boolean isValid = newLen <= mask.length();
		for (int i = 0; i < mask.length() && pos < strBuf.length() && isValid; i++) {
			char c = strBuf.charAt(pos);
			char m = mask.charAt(i);
			switch (m) {
				case '#': 
					if (Character.isDigit(c)) {
						result.append(c);
						pos++;
					} else if (i > 0 && c == mask.charAt(i - 1)) {
						pos++;
						i--;
					} else {
						isValid = false;
					}
					break;
				default:
			    	// A digit where a literal is due emits the literal without consuming the
			    	// digit: mask "##/##" turns "123" into "12/3".
			    	if (Character.isDigit(c)) {
			    		result.append(m);
			    	} else if (c == m) {
						result.append(c);
						pos++;
			    	} else {
			    		isValid = false;
			    	}
			}
		}
		if (!isValid) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Only the part from offset onward is passed on, since the text before offset is
		// unchanged.
		super.replace(fb, offset, length, result.substring(offset), attrs);
	}

	protected String getMask() {
		return mask;
	}

	protected void setMask(String mask) {
		this.mask = mask;
	}
}
