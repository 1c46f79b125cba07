/*
 * Renders a cell holding a JLabel by showing that label's text top-aligned; other label properties
 * are ignored, and a null value shows an empty cell.
 */
package za.co.galdafen.oaf.components.table;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LabelTextCellRenderer extends DefaultTableCellRenderer
{
	@Override
	protected void setValue(Object value)
	{
		String text = "";
		if(value != null)
		{
			// Any non-JLabel value throws ClassCastException.
			JLabel label = (JLabel) value;
			text = label.getText();
		}
		setVerticalAlignment(SwingConstants.TOP);
		setText(text);
	}

}
