/*
 * Base table model for a subclass that sets cell values through setCellValue, which reports
 * success as a boolean, and exposes a reset flag and the previous value.
 */
package za.co.galdafen.oaf.components.table;

import javax.swing.table.AbstractTableModel;

public abstract class ValidatingTableModel extends AbstractTableModel {

	protected boolean resetValue;
	protected Object oldValue;

	public abstract boolean setCellValue(Object value, int rowIndex, int columnIndex);
	
	public boolean resetValue() {
		return resetValue;
	}

	/**
	 * @return the oldValue
	 */
	public Object getOldValue() {
		return oldValue;
	}
	
}
