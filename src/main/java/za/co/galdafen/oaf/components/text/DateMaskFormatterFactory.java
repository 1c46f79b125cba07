/*
 * Gives the single DateMaskFormatter built from the pattern to every field and state, so all
 * fields using one factory share it.
 */
package za.co.galdafen.oaf.components.text;

import javax.swing.JFormattedTextField;

public class DateMaskFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	private JFormattedTextField.AbstractFormatter dateFormatter;

	public DateMaskFormatterFactory(String pattern) {
		dateFormatter = new DateMaskFormatter(pattern);
	}

	@Override
	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
		return dateFormatter;
	}
}
