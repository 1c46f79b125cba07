/*
 * Supplies one MaskFormatter built from the mask, the same instance for every field and state.
 */
package za.co.galdafen.oaf.components.text;

import javax.swing.JFormattedTextField;

public class MaskFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	private JFormattedTextField.AbstractFormatter formatter;

	public MaskFormatterFactory(String mask) {
		formatter = new MaskFormatter(mask);
	}

	@Override
	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
		return formatter;
	}
}
