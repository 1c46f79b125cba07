/*
 * Shows the same icon, top-aligned, in every cell it renders, whatever the cell value, including
 * null.
 */
package za.co.galdafen.oaf.components.table;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import za.co.galdafen.oaf.Application;

/**
 * Cell renderer that inserts a little plus icon
 */
public class LinkIconCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Loaded once when the class initialises, through the Application instance, and shared by all
	 * renderers.
	 */
	private static final Icon linkIcon = Application.getInstance().getTinyIcon("list-add.png");

	@Override
	protected void setValue(Object value)
	{
		setVerticalAlignment(SwingConstants.TOP);
		setIcon(linkIcon);
	}

}
