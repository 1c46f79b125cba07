/*
 * Parses and formats decimals with two fraction digits, so 3.5 shows as 3.50.
 * DecimalDocumentFilter keeps typing to text that reads as a decimal.
 */
package za.co.galdafen.oaf.components.text;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DocumentFilter;

public class DecimalMaskFormatter extends JFormattedTextField.AbstractFormatter {

	private DecimalDocumentFilter docFilter;
	private final DecimalFormat df = new DecimalFormat("#0.00");

	public DecimalMaskFormatter() {
		docFilter = new DecimalDocumentFilter();
		df.setDecimalSeparatorAlwaysShown(true);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		Number ret = df.parse(text);
		// parse may return a Long, for example for "3". doubleValue always yields a Double, here
		// 3.0.
		return ret == null ? null : ret.doubleValue();
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return value == null ? null : df.format(value);
	}

	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
