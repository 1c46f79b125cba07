/*
 * Wraps another table cell renderer and overrides its colours so rows alternate between a white
 * and a shaded background. Parity comes from the MultilineTableModel's ordinal for the model row,
 * reached through convertRowIndexToModel, rather than from the view row index.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import za.co.galdafen.plaf.LafManager;

public class AlternateShadedCellRenderer implements TableCellRenderer
{
	private TableCellRenderer delegate;
	private MultilineTableModel tableModel;
	private Color backColor1 = Color.WHITE;
	/**
	 * Read once when the renderer is built, so look-and-feel changes made later are not picked up.
	 */
	private Color backColor2 = LafManager.getCellShadingColor();
	private Color foreColor1 = UIManager.getColor("Table.foreground");
	private Color foreColor2 = UIManager.getColor("Table.foreground");
	
	public AlternateShadedCellRenderer(TableCellRenderer delegate, MultilineTableModel tableModel)
	{
		this.delegate = delegate;
		this.tableModel = tableModel; 
	}
	
	public AlternateShadedCellRenderer(MultilineTableModel tableModel)
	{
		this(new DefaultTableCellRenderer(), tableModel);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
	{
		Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Converting through the table maps the view row past any sorter before the ordinal
		// lookup.
		int rowOrdinal = tableModel.getRowOrdinal(table.convertRowIndexToModel(row));
		// Even ordinals get backColor1; for example, ordinal 3 gets backColor2.
		comp.setBackground(rowOrdinal % 2 == 0 ? backColor1 : backColor2);
		comp.setForeground(rowOrdinal % 2 == 0 ? foreColor1 : foreColor2);
		((JComponent) comp).setOpaque(true);
		return comp;
	}

}
