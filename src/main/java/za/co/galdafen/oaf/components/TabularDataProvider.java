package za.co.galdafen.oaf.components;

/**
 * Row and column indexes are the zero-based indexes JTable passes to
 * TabularDataProviderTableModel, which forwards them unchanged. getRowOrdinal is the one
 * exception: it returns a 1-based value.
 */
public interface TabularDataProvider {
	/**
	 * Handy for tree and table nodes.
	 */
	String getName();

	/**
	 * Handy for tree and table nodes, probably used in tool tips / status bars.
	 */
	String getDescription();

	/**
	 * Handy for links.
	 */
	String getHyperlink(int row, int column);

	/**
	 * Set the root data context for the provider.
	 */
	public void setDataContext(Object parameter);

	/**
	 * A summable column can return a value using {@link #getSummableCellValue(int, int)}
	 */
	boolean isColumnSummable(int column);
	
	/**
	 * @return the summable value for the row or column, or <code>null</code> if
	 *         the row or column is not summable.
	 */
	Number getSummableCellValue(int row, int column);
	
	/**
	 * Return the number of rows.
	 */
	int getRowCount();

	/**
	 * Return the number of columns.
	 */
	int getColumnCount();
	
	String getColumnName(int column);
	
	String getColumnFormat(int column);
	
	Class<?> getColumnClass(int column);
	
	Object getValueAt(int row, int column);

	/**
	 * Return 1 based ordinal value of row, i.e. not the index value, but the
	 * value of the row.
	 */
	public int getRowOrdinal(int row);

	boolean isCancelled(int row);

}
