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
		// Null text, as setText(null) hands on, inserts nothing.
		if (text == null)
			text = "";
		Document doc = fb.getDocument();
		String tail = doc.getText(offset + length, doc.getLength() - offset - length);
		StringBuffer strBuf = new StringBuffer(doc.getLength() - length + text.length());
		strBuf.append(doc.getText(doc.getStartPosition().getOffset(), offset));
		strBuf.append(text);
		int typed = strBuf.length();
		int newLen = strBuf.length() + tail.length();
		// The digits after the edit move along with it; the mask puts the literals back between
		// them.
		strBuf.append(tail.replaceAll("\\D", ""));
		StringBuffer result = new StringBuffer(mask.length());
		int pos = 0;
		// The end, in the result, of the text up to and including the edit.
		int typedEnd = -1;
		// An edit that would make the text longer than the mask is rejected up front.
		boolean isValid = newLen <= mask.length();
		for (int i = 0; i < mask.length() && pos < strBuf.length() && isValid; i++) {
			if (pos == typed && typedEnd < 0)
				typedEnd = result.length();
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
		// Digits that no longer fit the mask refuse the edit too.
		if (!isValid || pos < strBuf.length()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		if (typedEnd < 0)
			typedEnd = result.length();
		// Only the part from offset onward is passed on, since the text before offset is
		// unchanged. The new tail is added at the end before the old one is removed, so the caret
		// stays just after the edit.
		super.replace(fb, offset, length, result.substring(offset, typedEnd), attrs);
		fb.insertString(fb.getDocument().getLength(), result.substring(typedEnd), attrs);
		fb.remove(typedEnd, tail.length());
	}

	protected String getMask() {
		return mask;
	}

	protected void setMask(String mask) {
		this.mask = mask;
	}
}
