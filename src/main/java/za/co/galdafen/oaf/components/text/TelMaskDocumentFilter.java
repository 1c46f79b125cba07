package za.co.galdafen.oaf.components.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Telephone filter that picks a local or an international mask from the text and the edit
 * position, then applies it as MaskDocumentFilter does.
 */
public class TelMaskDocumentFilter extends DocumentFilter {

	/**
	 * Static, so the mask chosen by one replace call is shared by every instance.
	 */
	private static String mask = "";

	/**
	 * Bracketed three-digit area code, seven digits, then 'x' and up to four extension digits.
	 */
	private static final String localMask = 			"(###) #######x####";
	private static final String threeDigitCodeMask = 	"+### ##########x####";
	private static final String twoDigitCodeMask = 	"+## ##########x####";
	private static final String twoDigitCodeBracketMask = 	"+## (#) ##########x####";
	private static final String threeDigitCodeBracketMask = 	"+### (#) ##########x####";
	/**
	 * The two open-bracket masks let the area code bracket be typed without a matching literal.
	 */
	private static final String twoDigitCodeOpenBracketMask = 	"+## (###########x####";
	private static final String threeDigitCodeOpenBracketMask = 	"+### (###########x####";

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text,
			AttributeSet attrs) throws BadLocationException {

		Document doc = fb.getDocument();
		// Null text, as setText(null) hands on, inserts nothing.
		if (text == null)
			text = "";

		// A leading '+' in the document or in the inserted text selects the international masks;
		// anything else uses the local mask.
		if ((doc != null && doc.getText(0, 1).equals("+")) || (text != null && text.startsWith("+"))) {
			mask=threeDigitCodeMask;

            // work on whichever is longer: the current document text or the inserted text
            String workString = doc.getLength() >= text.length() ? doc.getText(0, doc.getLength()) : text;

            // A space at index 3 means a two-digit country code such as "+27 ".
            int idx1 = workString.indexOf(" ");

            if (idx1 == 3) {
            	mask=twoDigitCodeMask;
            }

            // A '(' at index 4 follows a two-digit country code and one at index 5 a three-digit
            // one.
            int idx = workString.indexOf("(");

            if (idx == 4) {
            	mask=twoDigitCodeBracketMask;
            }

            if (idx == 5) {
            	mask=threeDigitCodeBracketMask;
            }

            // Determine the filter based on text insert position and replacement string
            if (offset == 3) {
            	// A space typed at index 3 ends a two-digit country code; anything else keeps
            	// three digits.
            	if (text.equals(" ")) {
            		mask=twoDigitCodeMask;
            	} else {
                	mask=threeDigitCodeMask;
                	if (idx == 4) {
                		mask=threeDigitCodeBracketMask;
                	}
            	}

            } else if (offset == 4) {
            	// Change mask based on insert      +## (###########x####
            	if (text.equals("(")) {
            		mask=twoDigitCodeOpenBracketMask;
            	}

            } else if (offset == 5) {
            	// Close an area code bracket opened at position 4
            	if (idx == 4) {
                	// Typing at the end adds the closing bracket and space; mid-text only ')' is
                	// added, and only when a space follows.
                	if (workString.length() <= offset) {
   	            		text = text + ") ";

                	} else if (!workString.substring(5, 6).startsWith(")") && (workString.substring(5, 6).startsWith(" "))) {
   	            		text = text + ")";
                	}
            	}
            	if (text.equals("(")) {
            		mask=threeDigitCodeOpenBracketMask;
            	}

            } else if (offset > 5) {
            	// Close an area code bracket opened at position 5
            	if (offset ==6 && idx == 5) {
                	// Same bracket closing as above, one position later for a three-digit country
                	// code.
                	if (workString.length() <= offset) {
   	            		text = text + ") ";

                	} else if (!workString.substring(6, 7).startsWith(")") && (workString.substring(6, 7).startsWith(" "))) {
   	            		text = text + ")";
                	}
            	}
            }

            // limit the number of digits after the extension separator
            // 1. get the start position of separator 'x' in the text
            int idx2 = workString.indexOf("x");
            // if inserting something other than 'x' at the position of the 'x',
            // ignore the existing separator
            if (idx2 == offset && !text.startsWith("x")) idx2 = -1;
            // make sure if 'x' is in the text it takes preference and it goes to mask
            // at the offset
            if (idx2 == -1 && text.startsWith("x")) idx2 = offset;
            // if offset is less than idx which mean the replacement is taking place before
            // 'x' and the length of the replacement is less than 4 then the 'x' has to be moved
            // by the length of the added text not the defaulted 1.
            if (offset < idx2 && text.length() < 4) idx2 += text.length();
            // if index found then apply new mask to limit the extension to 4 digits
            if (idx2 > 10) {
                // The mask is cut at the separator and ends in "x####": with idx2 12, the first 12
                // mask characters are kept and "x####" follows.
                mask=mask.substring(0,idx2) + "x####";
            }
		} else {
           mask=localMask;
		}
        StringBuffer strBuf = new StringBuffer(doc.getLength() - length + text.length());
        strBuf.append(doc.getText(doc.getStartPosition().getOffset(), offset));
		strBuf.append(text);
		int newLen = strBuf.length() + (doc.getLength() - offset - length);
		StringBuffer result = new StringBuffer(mask.length());
		int pos = 0;
		// An edit that would outgrow the chosen mask is rejected up front.
		boolean isValid = newLen <= mask.length();
        for (int i = 0; i < mask.length() && pos < strBuf.length() && isValid; i++) {
            char c = strBuf.charAt(pos);
            char m = mask.charAt(i);
            switch (m) {
            	case '#':
            		if (Character.isDigit(c)) {
                        result.append(c);
                        pos++;
                    } else if (strBuf.substring(pos, pos+1).equals("(")) {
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
                	 // digit, e.g. "(012" gains ") " before the next digit.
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
}
