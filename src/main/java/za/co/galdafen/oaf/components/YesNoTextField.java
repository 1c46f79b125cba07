/*
 * One-column text field, centred, that edits a yes or no value through YesNoFormatterFactory.
 */
package za.co.galdafen.oaf.components;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;

import za.co.galdafen.oaf.components.text.YesNoFormatterFactory;

public class YesNoTextField extends JFormattedTextField 
{
	
	private YesNoFormatterFactory formatterFactory;
	
	public YesNoTextField() {
		init();
	}

	private void init() {
   formatterFactory = new YesNoFormatterFactory();
   setFormatterFactory(formatterFactory);
   // PERSIST keeps the typed text on focus loss, without committing or reverting it.
   setFocusLostBehavior(JFormattedTextField.PERSIST);
   setHorizontalAlignment(SwingConstants.CENTER);
   setColumns(1);
	}
	
}
