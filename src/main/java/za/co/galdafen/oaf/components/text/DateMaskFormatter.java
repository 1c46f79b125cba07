/*
 * Converts between Date values and text in one SimpleDateFormat pattern. The same pattern, with
 * its letters turned into digit slots, filters typing through the document filter that Swing asks
 * for.
 */
package za.co.galdafen.oaf.components.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DocumentFilter;

public class DateMaskFormatter extends JFormattedTextField.AbstractFormatter {

	private DocumentFilter docFilter;
	private final SimpleDateFormat dateFormat;

	public DateMaskFormatter(String pattern) {
		docFilter = new DateMaskDocumentFilter(pattern);
		dateFormat = new SimpleDateFormat(pattern);
		// Strict parsing: an impossible date, such as day 31 of April, throws ParseException
		// instead of rolling over.
		dateFormat.setLenient(false);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		return dateFormat.parse(text);
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return value == null ? null : dateFormat.format(value);
	}

	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
