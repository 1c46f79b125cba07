/*
 * Holds one upper-cased character, M or F; any other first letter beeps and is refused, and the
 * inherited one-character limit trims the rest.
 */
package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class GenderDocument extends LimitedPlainDocument {

	public GenderDocument() {
		super(1);
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attrs) throws BadLocationException {
		str = str.toUpperCase();
		if (str.length() > 0) {
			char gender = str.charAt(0);
			if (gender != 'M' && gender != 'F') {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offset, str, attrs);
	}
}
