package za.co.galdafen.oaf.components.text;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DocumentFilter;

import za.co.galdafen.utils.Copyright;

/**
 * Formats telephone numbers, String values, while TelMaskDocumentFilter keeps
 * typing in the shape of a local or international number.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class TelMaskFormatter extends JFormattedTextField.AbstractFormatter {

	private DocumentFilter docFilter = new TelMaskDocumentFilter();

	@Override
	public Object stringToValue(String text) throws ParseException {
		return text;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return value == null ? null : value.toString();
	}

	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
