/*
 * Text field for integers whose formatter factory gives every field the same IntegerMaskFormatter
 * instance. On losing focus it commits valid edits or reverts them, and it right-aligns its
 * content.
 */
package za.co.galdafen.oaf.components;

import javax.swing.JFormattedTextField;

import za.co.galdafen.oaf.components.text.IntegerMaskFormatter;
import za.co.galdafen.utils.Copyright;

@Copyright("2007 Northwind Claims. All rights reserved")
public class IntegerTextField extends JFormattedTextField {

    /**
     * Ignores the field passed in and returns one formatter created with the factory.
     */
    private static final class IntegerFormatterFactory
            extends JFormattedTextField.AbstractFormatterFactory {

        private final IntegerMaskFormatter formatter = new IntegerMaskFormatter();

        public JFormattedTextField.AbstractFormatter getFormatter(
                JFormattedTextField tf) {
            return formatter;
        }
    }
    private IntegerFormatterFactory formatterFactory;

    public IntegerTextField() {
        this(null);
    }

    /**
     * init() runs before setValue so that the value is formatted by the integer formatter.
     */
    public IntegerTextField(Integer value) {
        init();
        setValue(value);
    }

    private void init() {
        formatterFactory = new IntegerFormatterFactory();
        this.setFormatterFactory(formatterFactory);
        this.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        this.setHorizontalAlignment(RIGHT);
    }
}
