/*
 * An ordered list of footer columns shaped like Swing's TableColumnModel: columns are added,
 * inserted, removed and moved by view position, and read by index or by enumeration.
 */
package za.co.galdafen.oaf.components.table;

import java.util.Enumeration;

import za.co.galdafen.utils.Copyright;

/**
 * The columns of a TableFooter, in view order.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface TableFooterColumnModel {

	void addColumn(TableFooterColumn aColumn);

	TableFooterColumn getColumn(int columnIndex);

	int getColumnCount();

	Enumeration<TableFooterColumn> getColumns();

	void removeColumn(TableFooterColumn aColumn);

	void insertColumnAt(TableFooterColumn aColumn, int index);

	void moveColumn(int fromIndex, int toIndex);
}
