package za.co.galdafen.oaf.preferences;

import java.beans.Beans;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Class PrefsTableModel This class provides a table model for preference
 * key/value pairs.
 */
public class PrefsTableModel extends AbstractTableModel {

	/**
	 * Null until setKeyValues is called; every accessor except setValueAt and delete treats null
	 * as zero rows.
	 */
	private ArrayList<PrefKeyValue> prefKeyValue = null;

	/**
	 * When true, one extra row follows the data rows, e.g. 3 pairs give 4 rows. That row yields
	 * nulls and cannot be edited.
	 */
	private boolean emptyRowVisible = true;

	public final static int PREF_NAME = 0;

	public final static int PREF_VALUE = 1;

	private static final String[] colNames = { "Name", "Value" };

	/**
	 * Creates a new instance of PrefsTableModel with an empty row
	 * appended to the table of preferences.
	 */
	public PrefsTableModel() {
		// intentionally empty
	}

	public PrefsTableModel(boolean emptyRowVisible) {
		this.emptyRowVisible = emptyRowVisible;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		return colNames[col];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return colNames.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		if (emptyRowVisible)
			return 1 + ((prefKeyValue == null) ? 0 : prefKeyValue.size());
		else
			return ((prefKeyValue == null) ? 0 : prefKeyValue.size());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		// Any row at or past the list size, such as the empty row, yields null.
		if (prefKeyValue != null && row < prefKeyValue.size()) {
			PrefKeyValue keyValue = prefKeyValue.get(row);
			switch (col) {
			case PREF_NAME:
				return keyValue.key;
			case PREF_VALUE:
				return keyValue.value;
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the Value column of a data row is editable; names cannot be changed.
		if (prefKeyValue != null && rowIndex < prefKeyValue.size()) {
			switch (columnIndex) {
			case PREF_VALUE:
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
	 *      int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		PrefKeyValue keyValue = null;
		// For the empty row, keyValue stays null and setValue drops the edit.
		if (rowIndex < prefKeyValue.size())
			keyValue = prefKeyValue.get(rowIndex);
		switch (columnIndex) {
		case PREF_VALUE:
			setValue((String) aValue, keyValue);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * Changes only the in-memory pair, never the preferences store. Always returns true.
	 */
	private boolean setValue(String value, PrefKeyValue keyValue) {
		if (keyValue != null)
			keyValue.value = value;
		return true;
	}

	// End of TableModel interface.

	/**
	 * Replace the sets of key value objects managed by this model with the
	 * one specified. This will cause the table model to refresh its
	 * tables.
	 * 
	 * @param prefKeyValue
	 *            the prefKeyValue to set
	 */
	public void setKeyValues(ArrayList<PrefKeyValue> prefKeyValue) {
		// At design time the current list is kept and no event fires.
		if (!Beans.isDesignTime()) {
			// The list is held by reference, not copied.
			this.prefKeyValue = prefKeyValue;
			fireTableDataChanged();
		}
	}

	/**
	 * Return the List of key-value pair objects. The objects are of type
	 * PrefKeyValue
	 * 
	 * @return the prefKeyValue
	 */
	public ArrayList<PrefKeyValue> getKeyValues() {
		return prefKeyValue;
	}

	public PrefKeyValue getPrefKeyValue(int i) {
		if (prefKeyValue != null && i >= 0 && i < prefKeyValue.size())
			return prefKeyValue.get(i);
		return null;
	}

	/**
	 * Delete the entry at the specified row number and update the table
	 * model accordingly.
	 * 
	 * @param index
	 *            the row number of the object to delete
	 */
	public void delete(int index) {
		// Indexes outside 0 to size-1 are ignored without firing an event.
		if ((index > -1) && (index < prefKeyValue.size())) {
			prefKeyValue.remove(index);
			fireTableRowsDeleted(index, index);
		}
	}

	/**
	 * @return the emptyRowVisible
	 */
	public boolean isEmptyRowVisible() {
		return emptyRowVisible;
	}

	/**
	 * @param emptyRowVisible
	 *            the emptyRowVisible to set
	 */
	public void setEmptyRowVisible(boolean emptyRowVisible) {
		this.emptyRowVisible = emptyRowVisible;
		// Toggling the flag changes the row count, so a full data-changed event is fired.
		fireTableDataChanged();
	}

}
