/*
 * Upper-cases each inserted string before passing it to LimitedPlainDocument, which applies any
 * length cap given to the second constructor.
 */
package za.co.galdafen.oaf.components.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import za.co.galdafen.utils.Copyright;

/**
 * Document that upper-cases what is inserted, with an optional length cap.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class UppercaseDocument extends LimitedPlainDocument {

	public UppercaseDocument() {
	}

	public UppercaseDocument(int maxLen) {
		super(maxLen);
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attrs) throws BadLocationException {
		// A null string passes through as null. toUpperCase uses the default locale and can
		// lengthen text, so the cap sees the upper-cased length.
		super.insertString(offset, str == null ? null : str.toUpperCase(), attrs);
	}
}
