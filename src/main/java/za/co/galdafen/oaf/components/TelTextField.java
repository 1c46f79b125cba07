/*
 * A telephone-number field using TelMaskFormatterFactory's formatters. PERSIST leaves typed text
 * in place on focus loss without committing or reverting it.
 */
package za.co.galdafen.oaf.components;

import javax.swing.JFormattedTextField;

import za.co.galdafen.oaf.components.text.TelMaskFormatterFactory;

public class TelTextField extends JFormattedTextField {

	public TelTextField() {
		this(null);
	}
	
	public TelTextField(String value) {
		init();
		setValue(value);
	}
	
	private void init() {
		setFormatterFactory(new TelMaskFormatterFactory());
		setFocusLostBehavior(PERSIST);
		setColumns(16);
	}
}
