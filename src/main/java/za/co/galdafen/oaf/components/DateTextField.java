package za.co.galdafen.oaf.components;

import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JTextField;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

/**
 * A default implementation of the {@link JTextFieldDateEditor} class which 
 * allows a text box to be set up specifically for entering date data in a specific
 * format, allowing a date to be edited by typing rather than using a calendar
 * picker.
 * 
 * Some methods of the base component are overridden here to try and improve 
 * the overall operation of the control.
 */
@Copyright("2007 Medical EDI Services")
public class DateTextField extends JTextFieldDateEditor {

	public DateTextField() {
		this(Utils.getDefaultDateFormatPattern());
	}
		
    public DateTextField(String pattern) {
    	// Each date or time letter becomes '#': "dd/MM/yyyy" gives the mask "##/##/####", with '_'
    	// as placeholder.
    	super(pattern, pattern == null ? null : pattern.replaceAll("[dDMyYhHmsS]", "#"), '_');
    	init();
    }
    
    private void init() {
    	setMaskVisible(false);
    	// One column per pattern character, so "dd/MM/yyyy" gives 10 columns.
    	setColumns(getDateFormatString().length());
    	setMinSelectableDate(new Date(0));
        setHorizontalAlignment(JTextField.CENTER);
    }

	public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            // An explicitly set preferred size always wins over the column-based width.
            return preferredSize();
        }
        Dimension size = null;
        if (ui != null) {
            size = ui.getPreferredSize(this);
        }
        size = size != null ? size : preferredSize();
        // With columns set, the width is columns times column width plus the left and right
        // insets. The UI's height is kept.
        if (this.getColumns() != 0) // always compute automatically, given columns
        {
            Insets insets = getInsets();
			size.width = getColumns() * getColumnWidth() + insets.left + insets.right;
        }
        return size;
    }

    public String createMaskFromDatePattern(String pattern) {
    	// Same substitution as the constructor, so the two masks match. A null pattern throws
    	// here.
    	return pattern.replaceAll("[dDMyYhHmsS]", "#");
    }

}
