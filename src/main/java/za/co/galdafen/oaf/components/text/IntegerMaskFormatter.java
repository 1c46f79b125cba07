/*
 * Converts Integer values to and from plain digit text with no fraction, while
 * IntegerDocumentFilter limits typing to text that parses as an int.
 */
package za.co.galdafen.oaf.components.text;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DocumentFilter;

public class IntegerMaskFormatter extends JFormattedTextField.AbstractFormatter {

	private IntegerDocumentFilter docFilter;
	private final DecimalFormat df = new DecimalFormat("#");

	public IntegerMaskFormatter() {
		docFilter = new IntegerDocumentFilter();
		df.setMaximumFractionDigits(0);
		df.setDecimalSeparatorAlwaysShown(false);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		// Throws ParseException when the text does not start with a number, for example when it is
		// empty.
		Number ret = df.parse(text);
		// intValue narrows the Long or Double that parse returns, so the value is always an
		// Integer.
		return ret == null ? null : ret.intValue();
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return value == null ? null : df.format(value);
	}

	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
