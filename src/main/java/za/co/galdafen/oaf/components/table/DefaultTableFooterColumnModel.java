package za.co.galdafen.oaf.components.table;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class DefaultTableFooterColumnModel implements TableFooterColumnModel
{

	/**
	 * The array of columns
	 */
	protected Vector<TableFooterColumn> columns;

	/**
	 * The support for listeners
	 */
	protected EventListenerList listenerList = new EventListenerList();

	public DefaultTableFooterColumnModel()
	{
		columns = new Vector<TableFooterColumn>();
	}

	/**
	 * @param aColumn -
	 *           the column to add
	 */
	public void addColumn(TableFooterColumn aColumn)
	{
		if (aColumn == null)
			throw new IllegalArgumentException("Object is null");
		columns.addElement(aColumn);
	}

	/**
	 * @param columnIndex -
	 *           the index of the column
	 * @return the respective column
	 */
	public TableFooterColumn getColumn(int columnIndex)
	{
		return columns.elementAt(columnIndex);
	}

	/**
	 * @return a value indicating the number of columns in the model
	 */
	public int getColumnCount()
	{
		return columns.size();
	}

	/**
	 * @return an enumeration of all the columns in the model
	 */
	public Enumeration<TableFooterColumn> getColumns()
	{
		return columns.elements();
	}

	/**
	 * Removes a column from the model, if the column is present
	 * 
	 * @param aColumn -
	 *           the column to remove
	 */
	public void removeColumn(TableFooterColumn aColumn)
	{
		// search the vector for the index of the column
		int columnIndex = columns.indexOf(aColumn);

		if (columnIndex != -1)
			columns.removeElementAt(columnIndex);
	}

	public void insertColumnAt(TableFooterColumn aColumn, int index)
	{
		columns.insertElementAt(aColumn, index);
	}

	/**
	 * Moves the column specified by the <code>fromIndex</code> to the
	 * column specified by the <code>toIndex</code>
	 * 
	 * @param fromIndex -
	 *           the index of the column that will be moved
	 * @param toIndex -
	 *           the index where the column will be placed
	 */
	public void moveColumn(int fromIndex, int toIndex)
	{
		// The column is removed first, so toIndex counts positions after removal. For example,
		// with [A,B,C], moveColumn(0,2) gives [B,C,A]. Locking the vector keeps the remove and
		// insert together against other threads that also lock it.
		synchronized (columns)
		{
			columns.insertElementAt(columns.remove(fromIndex), toIndex);
		}
	}

}
