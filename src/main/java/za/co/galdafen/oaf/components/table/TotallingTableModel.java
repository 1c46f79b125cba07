package za.co.galdafen.oaf.components.table;

import javax.swing.table.TableModel;

import za.co.galdafen.utils.Copyright;

/**
 * A table model whose summable columns a TableFooter totals.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface TotallingTableModel extends TableModel {

	boolean isColumnSummable(int column);

	/**
	 * @return the value of the cell that goes into the total, or null
	 */
	Number getSummableCellValue(int row, int column);
}
