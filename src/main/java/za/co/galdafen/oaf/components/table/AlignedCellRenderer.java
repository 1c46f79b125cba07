/*
 * Wraps another table cell renderer and, after the delegate has configured its component, sets
 * that component's horizontal alignment when it is a JLabel; any other component is returned
 * unchanged.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import za.co.galdafen.utils.Copyright;

/**
 * Gives the component of its delegate a horizontal alignment.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class AlignedCellRenderer implements TableCellRenderer {

	private final TableCellRenderer delegate;
	private final int alignment;

	public AlignedCellRenderer(TableCellRenderer delegate, int alignment) {
		this.delegate = delegate;
		this.alignment = alignment;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Set on every call and after the delegate, so it overrides any alignment the delegate
		// applied; a delegate that returns one shared label gives this alignment to other columns
		// too.
		if (comp instanceof JLabel)
			((JLabel) comp).setHorizontalAlignment(alignment);
		return comp;
	}
}
