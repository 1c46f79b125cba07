/*
 * The value is the field's text itself in both directions: stringToValue never rejects input, so
 * typing is kept in shape only by the mask's document filter, which JFormattedTextField installs
 * through getDocumentFilter.
 */
package za.co.galdafen.oaf.components.text;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DocumentFilter;

import za.co.galdafen.utils.Copyright;

/**
 * Formats String values while the mask filter keeps typing in the mask's shape.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MaskFormatter extends JFormattedTextField.AbstractFormatter {

	private DocumentFilter docFilter;

	public MaskFormatter(String mask) {
		docFilter = new MaskDocumentFilter(mask);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		return text;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return value == null ? null : value.toString();
	}

	/**
	 * Subclasses override this to supply another filter, as TelMaskFormatter does.
	 */
	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
