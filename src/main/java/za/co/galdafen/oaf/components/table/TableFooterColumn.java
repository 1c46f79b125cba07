package za.co.galdafen.oaf.components.table;

import javax.swing.SwingConstants;

import za.co.galdafen.oaf.components.TableFooter;
import za.co.galdafen.utils.Copyright;

/**
 * A column of a TableFooter, bound to a column of the table's model.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class TableFooterColumn {

	private final int modelIndex;

	public TableFooterColumn(int modelIndex) {
		this.modelIndex = modelIndex;
	}

	public int getModelIndex() {
		return modelIndex;
	}

	/**
	 * @return the renderer of this column, null for the footer's default
	 */
	public TableFooterCellRenderer getCellRenderer() {
		return null;
	}

	public int getHighlight() {
		return TableFooter.HIGHLIGHT_NORMAL;
	}

	public int getAlignment() {
		return SwingConstants.RIGHT;
	}
}
