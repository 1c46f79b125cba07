/*
 * Renders a cell whose value is an Icon as that icon, top-aligned; a null value clears the icon.
 */
package za.co.galdafen.oaf.components.table;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer
{

	@Override
	protected void setValue(Object value)
	{
		Icon icon = null;
		if (value != null)
		{
			// Any non-Icon value throws ClassCastException.
			icon = (Icon) value;
		}
		setVerticalAlignment(SwingConstants.TOP);
		setIcon(icon);
	}

}
