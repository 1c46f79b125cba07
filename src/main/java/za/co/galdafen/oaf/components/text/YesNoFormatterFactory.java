/*
 * Returns the one YesNoMaskFormatter that is made in the constructor, for every field and state.
 */
package za.co.galdafen.oaf.components.text;

import javax.swing.JFormattedTextField;

public class YesNoFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	private YesNoMaskFormatter formatter;

	public YesNoFormatterFactory() {
		formatter = new YesNoMaskFormatter();
	}

	@Override
	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
		return formatter;
	}
}
