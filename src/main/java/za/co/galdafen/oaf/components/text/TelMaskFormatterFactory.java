/*
 * Gives every field and state the single TelMaskFormatter that is created with the factory.
 */
package za.co.galdafen.oaf.components.text;

import javax.swing.JFormattedTextField;

public class TelMaskFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	private JFormattedTextField.AbstractFormatter telFormatter = new TelMaskFormatter();

	@Override
	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
		return telFormatter;
	}
}
