/*
 * Draws a footer row under a JTable with one cell per visible table column, kept in step with the
 * table's TableColumnModel. Column add, remove and move events are mirrored in a parallel
 * TableFooterColumnModel whose columns carry table model indexes. Values come from a
 * TableFooterModel that is built only when the table's model is a TotallingTableModel; data events
 * from that model trigger a recalculation, while structure events rebuild the footer model and
 * columns. Renderers are chosen per footer column or by column class through a superclass walk,
 * and painting is left to TableFooterUI.
 */
package za.co.galdafen.oaf.components;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import za.co.galdafen.oaf.components.table.DefaultTableFooterColumnModel;
import za.co.galdafen.oaf.components.table.TableFooterCellRenderer;
import za.co.galdafen.oaf.components.table.TableFooterColumn;
import za.co.galdafen.oaf.components.table.TableFooterColumnModel;
import za.co.galdafen.oaf.components.table.TotallingTableModel;

public class TableFooter extends JComponent implements TableColumnModelListener,
		PropertyChangeListener, TableModelListener {
	/**
	 * Highlight levels handed to renderers; prepareRenderer falls back to HIGHLIGHT_NORMAL when
	 * there is no footer column.
	 */
	public final static int HIGHLIGHT_DIM = 0;
	public final static int HIGHLIGHT_NORMAL = 1;
	public final static int HIGHLIGHT_BRIGHT = 2;

	protected JTable table;

	protected TableColumnModel tableColumnModel;

	protected TableFooterColumnModel footerColumnModel;

	/**
	 * Default renderers keyed by value class, starting with Number and Object entries;
	 * getDefaultRenderer walks up the class hierarchy until it finds a key here.
	 */
	protected transient Hashtable<Class<?>, TableFooterCellRenderer> defaultRenderersByColumnClass;

	/**
	 * Null unless the table's model is a TotallingTableModel; while null every column reports
	 * Object.class and a null value.
	 */
	private TableFooterModel model;

	/**
	 * When true, getTableFooterColumnModel rebuilds the footer columns before returning them;
	 * createFooterColumnModel clears it.
	 */
	private boolean rebuildFooterColumnModel;

	/**
	 * Renders any value as its toString text, or empty text for null, using the alignment and
	 * highlight of the footer column.
	 */
	static final class ObjectRenderer extends ValueLabel implements
			TableFooterCellRenderer {

		public ObjectRenderer() {
			super();
			setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));
		}

		public final Component getFooterCellRendererComponent(
				TableFooter footer, Object value, int nHighlight,
				int nHorizontalAlignment, int columnIndex) {
			setText(value == null ? "" : value.toString());
			setHighlight(nHighlight);
			setHorizontalAlignment(nHorizontalAlignment);
			return this;
		}
	}

	/**
	 * Formats values with the default locale's number format and always aligns right, ignoring the
	 * column alignment; for example 1234.5 shows as 1,234.5 in an English locale.
	 */
	static final class NumberRenderer extends ValueLabel implements
			TableFooterCellRenderer {
		protected NumberFormat format;

		public NumberRenderer() {
			super();
			format = NumberFormat.getNumberInstance();
			setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));
		}

		public final Component getFooterCellRendererComponent(
				TableFooter footer, Object value, int nHighlight,
				int nHorizontalAlignment, int columnIndex) {
			setText(value == null ? "" : format.format(value));
			setHighlight(nHighlight);
			setHorizontalAlignment(RIGHT);
			return this;
		}
	}

	public TableFooter() {
		this(null);
	}

	/**
	 * A null column model is replaced with an empty one so tableColumnModel is never null;
	 * initializeLocalVars must run before updateUI because updateUI iterates the default renderer
	 * table it fills.
	 */
	public TableFooter(TableColumnModel cm) {
		if (cm == null) {
			cm = createDefaultColumnModel();
		}
		setTableColumnModel(cm);

		initializeLocalVars();
		updateUI();
	}

	/**
	 * Moves the property listener from the old table to the new one, rebuilds the footer model,
	 * and adopts the new table's column model, which also rebuilds the footer columns, before
	 * firing a "table" change.
	 */
	public void setTable(JTable table) {
		JTable old = this.table;
		if (old != null) {
			old.removePropertyChangeListener(this);
		}
		// model ends up null unless the new table's model is a TotallingTableModel. It is made
		// while this.table is still the old table, whose model then stops being listened to.
		createModelFromTable(table);
		this.table = table;
		if (table != null) {
			// setTableColumnModel detaches the footer from the previous column model, so only the
			// new table's column events arrive.
			setTableColumnModel(table.getColumnModel());
			table.addPropertyChangeListener(this);
		} else if (old != null) {
			// Without a table the old table's column changes no longer reach the footer.
			old.getColumnModel().removeColumnModelListener(this);
		}
		firePropertyChange("table", old, table);
	}

	/**
	 * Stops listening to the current table's model, and listens to the new one only when it can
	 * supply totals.
	 */
	private void createModelFromTable(JTable table) {
		if (this.table != null && this.table.getModel() != null) {
			this.table.getModel().removeTableModelListener(this);
		}
		if (table != null && table.getModel() instanceof TotallingTableModel) {
			TotallingTableModel tableModel = (TotallingTableModel) table
					.getModel();
			model = new DefaultTableFooterModel(tableModel);
			tableModel.addTableModelListener(this);
		} else {
			model = null;
		}
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * @see JTableHeader#columnAtPoint
	 */
	public int columnAtPoint(Point point) {
		// Delegates to the column model, so the result is a view column index, or -1 when x lies
		// outside every column.
		return getTableColumnModel().getColumnIndexAtX(point.x);
	}

	/**
	 * @see JTableHeader#getHeaderRect
	 */
	public Rectangle getFooterRect(int column) {
		// The rectangle spans the full footer height; x is the sum of widths to the left, so
		// widths 50, 80 and 60 give column 2 an x of 130 and width 60. A negative column yields a
		// zero-width rectangle at x 0, and one past the end a zero-width rectangle at the right
		// edge.
		Rectangle r = new Rectangle();
		TableColumnModel tableColumnModel = getTableColumnModel();

		r.height = getHeight();

		if (column < 0) {
			return r;
		}

		if (column >= tableColumnModel.getColumnCount()) {
			r.x = getWidth();
			return r;
		}

		for (int i = 0; i < column; i++) {
			r.x += tableColumnModel.getColumn(i).getWidth();
		}
		r.width = tableColumnModel.getColumn(column).getWidth();
		return r;
	}

	public TableFooterUI getUI() {
		return (TableFooterUI) ui;
	}

	public void setUI(ComponentUI newUI) {
		if (ui != newUI) {
			super.setUI(newUI);
			repaint();
		}
	}

	public void updateUI() {
		// After installing the footer UI, refreshes the look and feel of the table columns' cell
		// renderers and of every default footer renderer that is a Component.
		setUI(TableFooterUI.createUI(this));

		for (int column = 0; column < tableColumnModel.getColumnCount(); column++) {
			TableColumn aColumn = tableColumnModel.getColumn(column);
			updateSubComponentUI(aColumn.getCellRenderer());
		}

		Enumeration<TableFooterCellRenderer> defaultRenderers = defaultRenderersByColumnClass
				.elements();
		while (defaultRenderers.hasMoreElements()) {
			updateSubComponentUI(defaultRenderers.nextElement());
		}
	}

	/**
	 * Non-Component renderers and nulls are ignored, since only a component tree can be updated.
	 */
	private void updateSubComponentUI(Object componentShell) {
		if (componentShell == null) {
			return;
		}
		Component component = null;
		if (componentShell instanceof Component) {
			component = (Component) componentShell;
		}
		if (component != null) {
			SwingUtilities.updateComponentTreeUI(component);
		}
	}

	/**
	 * Rejects null; passing the current model does nothing, so the footer never registers as a
	 * listener twice. Footer columns are rebuilt before listening starts, then a "columnModel"
	 * change is fired.
	 */
	public void setTableColumnModel(TableColumnModel tableColumnModel) {
		if (tableColumnModel == null) {
			throw new IllegalArgumentException(
					"Cannot set a null ColumnModel");
		}

		TableColumnModel old = this.tableColumnModel;
		if (tableColumnModel != old) {
			if (old != null) {
				old.removeColumnModelListener(this);
			}
			this.tableColumnModel = tableColumnModel;
			createFooterColumnModel(tableColumnModel);
			tableColumnModel.addColumnModelListener(this);

			firePropertyChange("columnModel", old, tableColumnModel);
		}
	}

	/**
	 * Builds one footer column per table column in view order, each carrying that column's model
	 * index; if model column 2 was dragged to the front, footer column 0 holds model index 2.
	 */
	private void createFooterColumnModel(TableColumnModel tableColumnModel) {
		DefaultTableFooterColumnModel fcm = new DefaultTableFooterColumnModel();
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			TableFooterColumn tableFooterColumn = new TableFooterColumn(
					tableColumnModel.getColumn(i).getModelIndex());
			fcm.addColumn(tableFooterColumn);
		}
		rebuildFooterColumnModel = false;
		setFooterColumnModel(fcm);
	}

	/**
	 * Replaces the footer column model only when it differs and fires no property change.
	 */
	protected void setFooterColumnModel(TableFooterColumnModel footerColumnModel) {
		if (tableColumnModel == null) {
			throw new IllegalArgumentException(
					"Cannot set a null TableFooterColumnModel");
		}

		TableFooterColumnModel old = this.footerColumnModel;
		if (footerColumnModel != old) {
			this.footerColumnModel = footerColumnModel;
		}
	}

	public TableColumnModel getTableColumnModel() {
		return tableColumnModel;
	}

	/**
	 * Rebuilds lazily from the table column model when the rebuild flag is set.
	 */
	public TableFooterColumnModel getTableFooterColumnModel() {
		if (rebuildFooterColumnModel) {
			createFooterColumnModel(tableColumnModel);
		}
		return footerColumnModel;
	}

	/**
	 * Inserts at the same view index the table used, with that column's model index, so both
	 * models keep the same order and count.
	 */
	public void columnAdded(TableColumnModelEvent e) {
		footerColumnModel.insertColumnAt(new TableFooterColumn(tableColumnModel
				.getColumn(e.getToIndex()).getModelIndex()), e.getToIndex());
		resizeAndRepaint();
	}

	/**
	 * Removes the footer column at the table's removal index, keeping positions aligned.
	 */
	public void columnRemoved(TableColumnModelEvent e) {
		footerColumnModel.removeColumn(footerColumnModel.getColumn(e.getFromIndex()));
		resizeAndRepaint();
	}

	/**
	 * Moves the matching footer column and repaints.
	 */
	public void columnMoved(TableColumnModelEvent e) {
		// An event with equal indexes changes no order, so only a real move touches the footer
		// columns.
		if (e.getFromIndex() != e.getToIndex()) {
			footerColumnModel.moveColumn(e.getFromIndex(), e.getToIndex());
			resizeAndRepaint();
		}
	}

	/**
	 * Resizes and repaints the footer.
	 */
	public void columnMarginChanged(ChangeEvent e) {
		resizeAndRepaint();
	}

	/**
	 * No need to pass selection events on up or down.
	 */
	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	/**
	 * Return the default column model object which is a DefaultTableColumnModel.
	 * A subclass can override this method to return a different column model
	 * object.
	 */
	protected TableColumnModel createDefaultColumnModel() {
		return new DefaultTableColumnModel();
	}

	/*
	 * Instantiate variables.
	 */
	protected void initializeLocalVars() {
		setOpaque(true);
		table = null;
		createDefaultRenderers();
	}

	/**
	 * Number covers Integer, Double and other subclasses through the superclass walk; Object
	 * catches every other class.
	 */
	protected void createDefaultRenderers() {
		defaultRenderersByColumnClass = new Hashtable<Class<?>, TableFooterCellRenderer>(3, 0.75f);
		defaultRenderersByColumnClass.put(Number.class, new NumberRenderer());
		defaultRenderersByColumnClass.put(Object.class, new ObjectRenderer());
	}

	public void resizeAndRepaint() {
		revalidate();
		repaint();
	}

	/**
	 * Walks superclasses until a registered class is found; for example Integer has no entry, so
	 * Number returns NumberRenderer. Interfaces and primitives have no superclass, so unregistered
	 * ones end at null.
	 */
	public TableFooterCellRenderer getDefaultRenderer(Class<?> columnClass) {
		if (columnClass == null) {
			return null;
		}

		TableFooterCellRenderer renderer = defaultRenderersByColumnClass.get(columnClass);
		if (renderer != null) {
			return renderer;
		} else {
			return getDefaultRenderer(columnClass.getSuperclass());
		}
	}

	/**
	 * Passing a null renderer removes the entry, letting lookups fall through to a superclass
	 * renderer.
	 */
	public void setDefaultRenderer(Class<?> columnClass,
			TableFooterCellRenderer renderer) {
		if (renderer != null) {
			defaultRenderersByColumnClass.put(columnClass, renderer);
		} else {
			defaultRenderersByColumnClass.remove(columnClass);
		}
	}

	/**
	 * A renderer set on the footer column wins; otherwise the default renderer for that column's
	 * model class is used. The index is a view index into the footer columns.
	 */
	public TableFooterCellRenderer getCellRenderer(int columnIndex) {
		TableFooterColumn aColumn = getTableFooterColumnModel().getColumn(columnIndex);
		TableFooterCellRenderer renderer = aColumn.getCellRenderer();
		if (renderer == null) {
			renderer = getDefaultRenderer(getColumnClass(aColumn.getModelIndex()));
		}
		return renderer;
	}

	/**
	 * Without a footer model every column resolves to Object, so ObjectRenderer draws it.
	 */
	private Class<?> getColumnClass(int columnIndex) {
		return (model == null) ? Object.class : model.getColumnClass(columnIndex);
	}

	/**
	 * The value is fetched by the footer column's model index, while highlight and alignment come
	 * from the footer column itself.
	 */
	public Component prepareRenderer(TableFooterCellRenderer renderer,
			int columnIndex) {
		TableFooterColumn aColumn = getColumn(columnIndex);
		Object value = getValue(aColumn.getModelIndex());
		int nHighlight = (aColumn == null) ? HIGHLIGHT_NORMAL : aColumn
				.getHighlight();
		int nHorizontalAlignment = (aColumn == null) ? SwingUtilities.RIGHT
				: aColumn.getAlignment();
		return renderer.getFooterCellRendererComponent(this, value,
				nHighlight, nHorizontalAlignment, aColumn.getModelIndex());
	}

	private Object getValue(int columnIndex) {
		return (model == null) ? null : model.getValue(columnIndex);
	}

	private TableFooterColumn getColumn(int columnIndex) {
		return footerColumnModel.getColumn(columnIndex);
	}

	/**
	 * Reacts only to the table's "model" property: the old model stops notifying the footer and a
	 * new footer model is built for the table's current model.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == table && evt.getPropertyName().equals("model")) {
			((TableModel) evt.getOldValue()).removeTableModelListener(this);
			createModelFromTable(table);
		}
	}

	public void tableChanged(TableModelEvent e) {
		// A first row of HEADER_ROW marks a structure change, so the footer model and footer
		// columns are rebuilt. Any other event only recalculates the totals.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			createModelFromTable(table);
			createFooterColumnModel(tableColumnModel);
		} else if (model != null) {
			model.recalculate();
			repaint();
		}
	}

	public void setTableModel(TotallingTableModel totallingTableModel) {
	}

	public TableFooterModel getModel() {
		return model;
	}

	/**
	 * Replaces the footer model without changing any listener; the next setTable, table model
	 * change or structure event rebuilds it from the table.
	 */
	public void setModel(TableFooterModel model) {
		this.model = model;		
	}
}
