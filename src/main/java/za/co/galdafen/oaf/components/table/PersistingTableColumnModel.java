/*
 * Wraps a table's existing column model and mirrors each column's width, position and visibility
 * into a preferences node for the given table id, so a table's layout is restored when its columns
 * are set up again. Every column passes through setupColumn, either when added or when the table
 * fires a "model" property change. setupColumn reads the stored values, applies them, and then
 * attaches the shared Handler. Later width and visibility changes reach the Handler and are
 * written back, while moves are recorded by moveColumn. The other column-model calls go straight
 * to the delegate.
 */
package za.co.galdafen.oaf.components.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.Copyright;

@Copyright(value = "2008 Acme Health Data. All rights reserved")
public class PersistingTableColumnModel implements TableColumnModelExt {

	/**
	 * Writes live column changes to the preferences node and re-applies stored settings to all
	 * columns, including hidden ones where the delegate supports that, whenever the table's model
	 * is replaced.
	 */
	private final class Handler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if (propertyName.equals("model")) {
				for (TableColumn column : getAllColumns()) {
					setupColumn(column);
				}
			} else if (propertyName.equals("width")) {
				Object source = evt.getSource();
				if (source != null && source instanceof TableColumn) {
					TableColumn col = (TableColumn) source;
					// Stored under "<identifier>.width". The new value of a "width" event is
					// unboxed as an Integer.
					getTablePrefs().putInt(getPrefKey(col, "width"),
							(Integer) evt.getNewValue());
				}
			} else if (propertyName.equals("visible")) {
				Object source = evt.getSource();
				// Only columns that can be hidden have a visibility to persist. putBoolean stores
				// it as a string, which setupColumn later reads back with get.
				if (source != null && source instanceof TableColumnExt) {
					TableColumn col = (TableColumn) source;
					getTablePrefs().putBoolean(getPrefKey(col, "visible"),
							(Boolean) evt.getNewValue());
				}
			}
		}
	}

	protected String tableId = null;
	protected int[] defaultWidths;

	protected int[] defaultVisibleColumns;

	protected TableColumnModel delegate;

	private Preferences tablePrefs;

	private Handler handler;

	public PersistingTableColumnModel(JTable table, String tableId) {
		this(table, tableId, null);
	}

	/**
	 * The widths are indexed by model index, not view position, and are copied so later changes to
	 * the caller's array have no effect.
	 */
	public PersistingTableColumnModel(JTable table, String tableId,
			int[] defaultWidths) {
		this.tableId = tableId;

		if (defaultWidths == null) {
			this.defaultWidths = null;
		} else {
			this.defaultWidths = new int[defaultWidths.length];
			System.arraycopy(defaultWidths, 0, this.defaultWidths, 0,
					defaultWidths.length);
		}

		// Keeps the table's current model as the delegate. Columns already in it are only set up
		// once the table fires a "model" change.
		delegate = table.getColumnModel();

		handler = new Handler();
		table.addPropertyChangeListener("model", handler);
	}

	@Override
	protected void finalize() throws Throwable {
		getTablePrefs().flush();
	}

	public void addColumnModelListener(TableColumnModelListener x) {
		delegate.addColumnModelListener(x);
	}

	public ListSelectionModel getSelectionModel() {
		return delegate.getSelectionModel();
	}

	public void addColumn(TableColumn column) {
		delegate.addColumn(column);
		setupColumn(column);
	}

	protected void setupColumn(TableColumn column) {
		// Detached first so that the width and visibility changes made below are not written
		// straight back to preferences, and so the column never ends up with two registrations of
		// the handler.
		column.removePropertyChangeListener(handler);

		// The fallback width is the supplied default for this model index if there is one,
		// otherwise the column's current width. For example, with defaults {80, 120}, model index
		// 1 gets 120 and model index 2 keeps its own width.
		int modelIndex = column.getModelIndex();
		// default will be column's originally set width
		int defWidth = defaultWidths != null && (modelIndex < defaultWidths.length) ? defaultWidths[modelIndex]
				: column.getWidth();
		int width = getTablePrefs().getInt(getPrefKey(column, "width"),
				defWidth);
		column.setPreferredWidth(width);
		column.setWidth(width);

		// Stays -1 if the delegate does not hold the column, in which case the reordering below is
		// skipped.
		int oldIndex = -1;
		try {
			oldIndex = delegate.getColumnIndex(column.getIdentifier());
		} catch (IllegalArgumentException e) {
			// swallow intentionally
		}

		int newIndex = getTablePrefs().getInt(getPrefKey(column, "index"),
				oldIndex);
		// Hidden columns are not moved. The stored index is clamped to the last position, so a
		// stored 7 in a five-column model moves the column to 4.
		if (oldIndex >= 0
				&& !(column instanceof TableColumnExt && !((TableColumnExt) column)
						.isVisible()) && newIndex != oldIndex) {
			delegate.moveColumn(oldIndex, Math.min(getColumnCount() - 1,
					newIndex));
		}

		// Read as a string so that "no stored value" (null) can be told apart from false.
		String visibleValue = getTablePrefs().get(getPrefKey(column, "visible"),
				null);
		Boolean visible = (visibleValue == null ? null : Boolean.valueOf(visibleValue));
		if ((visible != null || defaultVisibleColumns != null)
				&& (column instanceof TableColumnExt)) {

			// With no stored choice, the column is shown only if its model index appears in the
			// default-visible list.
			if (visible == null) {
				visible = Boolean.FALSE;
				for (int colIndex : defaultVisibleColumns) {
					if (modelIndex == colIndex) {
						visible = Boolean.TRUE;
						break;
					}
				}
			}
			((TableColumnExt) column).setVisible(visible);
		}

		column.addPropertyChangeListener(handler);
	}

	/**
	 * The node is resolved lazily at the path tableWidths/<tableId> under the application
	 * preferences, and then cached.
	 */
	protected Preferences getTablePrefs() {
		if (tablePrefs == null) {
			tablePrefs = Application.getInstance().getApplicationPreferences()
					.node("tableWidths")
					.node(tableId);
		}
		return tablePrefs;
	}

	public TableColumn getColumn(int columnIndex) {
		return delegate.getColumn(columnIndex);
	}

	public int getColumnCount() {
		return delegate.getColumnCount();
	}

	public int getColumnIndex(Object columnIdentifier) {
		return delegate.getColumnIndex(columnIdentifier);
	}

	public int getColumnIndexAtX(int position) {
		return delegate.getColumnIndexAtX(position);
	}

	public int getColumnMargin() {
		return delegate.getColumnMargin();
	}

	public Enumeration<TableColumn> getColumns() {
		return delegate.getColumns();
	}

	public boolean getColumnSelectionAllowed() {
		return delegate.getColumnSelectionAllowed();
	}

	public int getSelectedColumnCount() {
		return delegate.getSelectedColumnCount();
	}

	public int[] getSelectedColumns() {
		return delegate.getSelectedColumns();
	}

	public int getTotalColumnWidth() {
		return delegate.getTotalColumnWidth();
	}

	/**
	 * After the move, every position from the lower of the two indices to the end may have
	 * shifted, so each of those columns has its current position rewritten. Moving column 3 to 1
	 * rewrites positions 1 to the last.
	 */
	public void moveColumn(int columnIndex, int newIndex) {
		delegate.moveColumn(columnIndex, newIndex);
		for (int i = Math.min(columnIndex, newIndex); i < delegate
				.getColumnCount(); i++) {
			TableColumn column = delegate.getColumn(i);
			getTablePrefs().putInt(getPrefKey(column, "index"), i);
		}
	}

	/**
	 * Keys take the form "<identifier>.<subKey>", for example "Name.width", so two columns whose
	 * identifiers print the same share settings.
	 */
	private String getPrefKey(TableColumn column, String subKey) {
		return new StringBuilder(column.getIdentifier().toString()).append('.').append(subKey).toString();
	}

	public void removeColumn(TableColumn column) {
		// Detached so that changes to a removed column are no longer persisted.
		column.removePropertyChangeListener(handler);
		delegate.removeColumn(column);
	}

	public void removeColumnModelListener(TableColumnModelListener x) {
		delegate.removeColumnModelListener(x);
	}

	public void setColumnMargin(int newMargin) {
		delegate.setColumnMargin(newMargin);
	}

	public void setColumnSelectionAllowed(boolean flag) {
		delegate.setColumnSelectionAllowed(flag);
	}

	public void setSelectionModel(ListSelectionModel newModel) {
		delegate.setSelectionModel(newModel);
	}

	protected List<TableColumn> getAllColumns() {
		// Hidden columns are included only when the delegate can list them. Otherwise only the
		// visible columns are set up.
		if (delegate instanceof TableColumnModelExt) {
			return getColumns(true);
		} else {
			return Collections.list(delegate.getColumns());
		}
	}

	/**
	 * These extended queries cast the delegate and throw ClassCastException if it is not a
	 * TableColumnModelExt.
	 */
	public int getColumnCount(boolean includeHidden) {
		return ((TableColumnModelExt) delegate).getColumnCount(includeHidden);
	}

	public TableColumnExt getColumnExt(int columnIndex) {
		return ((TableColumnModelExt) delegate).getColumnExt(columnIndex);
	}

	public TableColumnExt getColumnExt(Object identifier) {
		return ((TableColumnModelExt) delegate).getColumnExt(identifier);
	}

	public List<TableColumn> getColumns(boolean includeHidden) {
		return ((TableColumnModelExt) delegate).getColumns(includeHidden);
	}

	/**
	 * The array is copied. It only affects columns set up after this call and is used only when no
	 * visibility is stored for a column.
	 */
	public void setDefaultVisibleColumns(int[] defaultVisibleColumns) {
		this.defaultVisibleColumns = (defaultVisibleColumns == null) ? null : Arrays
				.copyOf(defaultVisibleColumns, defaultVisibleColumns.length);
	}
}
