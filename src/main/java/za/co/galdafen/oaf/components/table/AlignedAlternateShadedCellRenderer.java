package za.co.galdafen.oaf.components.table;

import javax.swing.table.TableCellRenderer;

import za.co.galdafen.utils.Copyright;

/**
 * An alternate shaded cell renderer that delegates control to an aligned
 * cell renderer
 */
@Copyright("2007 Sample Systems")
public class AlignedAlternateShadedCellRenderer extends AlignedCellRenderer
{
	/**
	 * The shading renderer is the inner delegate, and the alignment wrapper is built around it.
	 */
	public AlignedAlternateShadedCellRenderer(MultilineTableModel tableModel, int alignment)
	{
		super(new AlternateShadedCellRenderer(tableModel), alignment);
	}
	
	/**
	 * The given delegate is wrapped by the shading renderer, which is then wrapped for alignment.
	 */
	public AlignedAlternateShadedCellRenderer(TableCellRenderer delegate, MultilineTableModel tableModel, int alignment)
	{
		super(new AlternateShadedCellRenderer(delegate, tableModel), alignment);
	}
}
