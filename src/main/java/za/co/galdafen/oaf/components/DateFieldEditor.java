package za.co.galdafen.oaf.components;

import com.toedter.calendar.JTextFieldDateEditor;

import java.text.ParseException;
import java.util.Date;

import za.co.galdafen.utils.LogUtils;

/**
 * Extends JTextFieldDateEditor to allow for the placeholder character to be
 * set and accessed. This is needed since the datePattern may be changed to
 * override the default in the class; since in this instance the mask is not
 * simply a string of # characters, the character to replace these needs to be
 * derived and maintained seperately.
 */
public class DateFieldEditor extends JTextFieldDateEditor {

	public DateFieldEditor() {
		super();
	}

	/**
	 * @param showMask
	 * @param datePattern
	 * @param maskPattern
	 * @param placeholder
	 */
	public DateFieldEditor(boolean showMask, String datePattern,
						String maskPattern,
						char placeholder) {
		super(showMask, datePattern, maskPattern, placeholder);
	}

	/**
	 * @param datePattern
	 * @param maskPattern
	 * @param placeholder
	 */
	public DateFieldEditor(String datePattern, 
						String maskPattern, 
						char placeholder) {
		super(datePattern, maskPattern, placeholder);
	}
	
	/**
	 * Extended implementation to ensure that the mask is rebuilt from the new
	 * date pattern and applied to the mask formatter.
	 * 
	 * @param dateFormatString
	 */
	public void setDateFormatString(String dateFormatString) {
		super.setDateFormatString(dateFormatString);

		// The mask is built from the datePattern field, not from the argument, so the superclass
		// call must update it first. A null argument leaves maskPattern null.
		maskPattern = dateFormatString == null
			? null
			: createMaskFromDatePattern(datePattern);

		// Without a formatter only maskPattern is stored. If setMask throws ParseException, it is
		// logged and the formatter keeps its old mask.
		if (maskFormatter != null) {
			try {
				maskFormatter.setMask(maskPattern);
			} catch (ParseException e) {
				LogUtils.logException(e);
			}
		}
	}
	
	/**
	 * Set the placeholder character used in the date field to represent
	 * characters.
	 * 
	 * @param placeHolder
	 */
	public void setPlaceHolder(char placeHolder) {
		// Only the field is changed; the mask formatter is not rebuilt here.
		placeholder = placeHolder;
	}
	
	/**
	 * Return the current placeholder character used in the date field to 
	 * represent characters.
	 * 
	 * @return
	 */
	public char getPlaceHolder() {
		return placeholder;
	}
	
    /**
     * Validates the editor and its date. An empty field is considered valid.
     * 
     */
	public boolean isEditValid() {
		if (!super.isEditValid()) {
			return false; 
		}

		String text = getText().trim();
		// Example: the mask "##/##/####" with '_' gives "__/__/____", the text of an untouched
		// field, which counts as empty. maskPattern must not be null here.
		String emptyMask = maskPattern.replace('#', placeholder);

		if (text.length() == 0 || text.equals(emptyMask)) {
			return true;
		}

		// A parse failure, or a date rejected by dateUtil.checkDate, makes the edit invalid.
		try {
			Date date = dateFormatter.parse(text);

			if (dateUtil.checkDate(date)) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Overwrite to permit check of text before date return
	 */
	public Date getDate() {
		// Commits the typed text first, so callers see what is typed even before focus leaves the
		// field. Unparseable text leaves the previous date in place.
		checkText();
		return super.getDate();
	}
	
	/**
	 * Attempts to parse the current text string. If valid this will be set as the
	 * date for the editor.
	 */
	private void checkText() {
		try {
			Date date = dateFormatter.parse(getText());
	        setDate(date, true);
		}
		catch (Exception e) {
			// Ignore exception; this is an invalid date format and cannot be accepted
		}
	}

	
}
