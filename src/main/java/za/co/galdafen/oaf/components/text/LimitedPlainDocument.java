/*
 * Caps a plain document at maxLen characters by trimming an insert to what still fits, with a
 * beep, rather than refusing it. A maxLen of zero or less means no limit.
 */
package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedPlainDocument extends PlainDocument {

    private int maxLen = -1;

    public LimitedPlainDocument() {}

    public LimitedPlainDocument(int maxLen) {
	    this.maxLen = maxLen;
	}

	public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {
	    if (str == null || maxLen <= 0) {
	        super.insertString(offset, str, attributeSet);
	        return;
	    }
	    
        int extra = getLength() + str.length() - maxLen;
	    if (extra > 0) {
	    	Toolkit.getDefaultToolkit().beep();
	        // With maxLen 5, length 3 and insert "abcd", extra is 2, so "ab" goes in.
	        str = str.substring(0, str.length() - extra);
	    }
	    super.insertString(offset, str, attributeSet);
	}
}
