package za.co.galdafen.oaf.components.table;

import javax.swing.table.TableModel;

import za.co.galdafen.utils.Copyright;

/**
 * A table model whose entries may span several rows.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface MultilineTableModel extends TableModel {

	/**
	 * @return the ordinal of the entry the row belongs to
	 */
	int getRowOrdinal(int row);
}
