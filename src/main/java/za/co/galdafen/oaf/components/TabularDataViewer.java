/*
 * A panel for viewing rows from one of several data providers: a provider combo, its description
 * and a toolbar sit above a scrolling table, with a footer below. Choosing a provider in the combo
 * sets the description label and hands that provider to the table model. The data context from
 * setDataContext goes to the same model. Cell renderers are picked as columns are added, odd rows
 * are shaded, and rows the model reports as cancelled are tinted and set in italics.
 */
package za.co.galdafen.oaf.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.CompoundHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.components.table.DateCellRenderer;
import za.co.galdafen.oaf.components.table.DecimalCellRenderer;
import za.co.galdafen.oaf.components.table.FontHighlighter;
import za.co.galdafen.oaf.components.table.SelectionTable;
import za.co.galdafen.plaf.LafManager;

public class TabularDataViewer<T> extends JPanel {
	
	// an inner class to update the formatting of columns as they are added
	private final class TableColumnHandler implements TableColumnModelListener {
		/**
		 * getToIndex is the view position of the new column; the other callbacks are empty, so a
		 * moved or removed column keeps the renderer it had.
		 */
		public void columnAdded(TableColumnModelEvent e) {
			setCellRenderer(e.getToIndex());
		}
		public void columnSelectionChanged(ListSelectionEvent e) {}
		public void columnRemoved(TableColumnModelEvent e) {}
		public void columnMoved(TableColumnModelEvent e) {}
		public void columnMarginChanged(ChangeEvent e) {}
		
		/**
		 * Class and format are looked up by model index, because the model knows nothing of the
		 * view order once columns are moved. A Date column gets a DateCellRenderer with that
		 * column's format; a String column falls through to a plain DefaultTableCellRenderer.
		 */
		private void setCellRenderer(int col) {
			TableColumnModel columnModel = table.getColumnModel();
			TableColumn tableColumn = columnModel.getColumn(col);
			
			int modelIndex = tableColumn.getModelIndex();
			Class<?> clazz = tableModel.getColumnClass(modelIndex);
			if (Double.class.isAssignableFrom(clazz)) {
				String format = tableModel.getColumnFormat(modelIndex);
				tableColumn.setCellRenderer(new DecimalCellRenderer(format));
			} else if (Date.class.isAssignableFrom(clazz)) {
				String format = tableModel.getColumnFormat(modelIndex);
				tableColumn.setCellRenderer(new DateCellRenderer(format));
			} else {
				tableColumn.setCellRenderer(new DefaultTableCellRenderer());
			}
		}
	}
	
	/**
	 * Each provider is wrapped in an Entry whose toString gives the combo its display text. The
	 * selection is held apart from the entries array, so replacing the providers leaves it as it
	 * was.
	 */
	public static class ProviderComboModel extends AbstractListModel implements ComboBoxModel {
		private static class Entry {
			private TabularDataProvider dataProvider;
			
			public Entry( TabularDataProvider dataProvider) {
				super();
				this.dataProvider = dataProvider;
			}
			
			public String toString() {
				return dataProvider.getName();
			}
			
			public String getDescription() {
				return dataProvider.getDescription();
			}
			
			/**
			 * Equality and hash follow the wrapped provider, so an Entry built in setSelectedItem
			 * equals the list entry for the same provider. With a null provider the hash is 31 * 1
			 * + 0 = 31.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result
						+ ((dataProvider == null) ? 0 : dataProvider.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				Entry other = (Entry) obj;
				if (dataProvider == null) {
					if (other.dataProvider != null)
						return false;
				} else if (!dataProvider.equals(other.dataProvider))
					return false;
				return true;
			}
		}
		
		/**
		 * Null until setProviders gets an array; meanwhile getSize reports 0 and getElementAt
		 * returns null.
		 */
		private Entry [] entries = null;
		private Entry selectedItem = null;
		
		public Object getSelectedItem() {
			return selectedItem;
		}

		/**
		 * Takes an Entry or a raw provider, which is wrapped; TabularDataViewer.setProviders
		 * passes a raw provider. Any other type fails the cast.
		 */
		public void setSelectedItem(Object anItem) {
			if (anItem instanceof Entry) {
				this.selectedItem = (Entry) anItem;
			} else {
				this.selectedItem = new Entry((TabularDataProvider) anItem);
			}
			// Tells the combo, which then shows the provider's description and rows.
			fireContentsChanged(this, -1, -1);
		}

		public Object getElementAt(int index) {
			return entries == null ? null : entries[index];
		}

		public int getSize() {
			return entries == null ? 0 : entries.length;
		}
		
		public void setProviders(TabularDataProvider [] providers) {
			if (providers != null) {
				entries = new Entry[providers.length];
				for (int i = 0; i < providers.length; i++) {
					entries[i] = new Entry(providers[i]);
				}
			} else {
				entries = null;
			}
			
			fireContentsChanged(this, 0, entries == null ? 0 : entries.length);
		}
		
	}

	
	private JPanel panel;
	private JComboBox providerCombo;
	private JLabel descriptionLabel;
	private JToolBar toolBar;
	private JScrollPane scrollPane;
	private SelectionTable table;
	private TableFooter tableFooter;
	private TabularDataProviderTableModel<T> tableModel;
	private ProviderComboModel providerComboModel;
	
	public TabularDataViewer() {
		initialize();
	}
	
	/**
	 * Runs on combo actions, including the one the combo raises when a change event shows a new
	 * selection. With no selection the label is cleared and the model gets a null provider.
	 */
	private void providerComboActionPerformed(ActionEvent evt) {
		ProviderComboModel.Entry entry = (ProviderComboModel.Entry) providerComboModel.getSelectedItem();
		descriptionLabel.setText(entry == null ? "" : entry.getDescription());
		TabularDataProvider provider = entry == null ? null : entry.dataProvider;
		tableModel.setDataProvider(provider);
	}
	
	private void initialize() {
		panel = new JPanel();
		providerCombo = new JComboBox();
		descriptionLabel = new JLabel();
		toolBar = new JToolBar();
		scrollPane = new JScrollPane();
		table = new SelectionTable();
		tableFooter = new TableFooter();

		setBorder(new EmptyBorder(3, 3, 3, 3));
		setLayout(new BorderLayout(3, 3));
		panel.setLayout(new BorderLayout(3, 3));
		providerCombo.setPrototypeDisplayValue("MMMMMMMMMMMMMMM");
		providerCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				providerComboActionPerformed(e);
			}
		});

		panel.add(providerCombo, BorderLayout.WEST);
		panel.add(descriptionLabel, BorderLayout.CENTER);
		toolBar.setOpaque(false);
		panel.add(toolBar, BorderLayout.EAST);

		add(panel, BorderLayout.NORTH);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		table.setColumnControlVisible(true);
		scrollPane.setViewportView(table);

		add(scrollPane, BorderLayout.CENTER);
		add(tableFooter, BorderLayout.SOUTH);
		
		tableModel = new TabularDataProviderTableModel<T>();
		table.setModel(tableModel);
		tableFooter.setTable(table);
		
		// Registered after setModel, so only columns added to the column model from here on get a
		// class-based renderer from TableColumnHandler.
		table.getColumnModel().addColumnModelListener(new TableColumnHandler());
		
		providerComboModel = new ProviderComboModel();
		providerCombo.setModel(providerComboModel);
		
		// Tests the view row, so shading follows on-screen position even when sorted: rows 1, 3, 5
		// and so on, counting from 0.
		HighlightPredicate ordinalPredicate = new HighlightPredicate() {
			public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
				if (adapter.row % 2 != 0) {
					return true;
				}
				return false;
			}
		};
		
		HighlightPredicate reversalPredicate = new HighlightPredicate() {
			public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
				// isCancelled is indexed by model row; without this conversion a sorted table
				// would tint the wrong rows.
				int rowIdx = table.convertRowIndexToModel(adapter.row);
				return tableModel.isCancelled(rowIdx);
			}
		};
		
		ColorHighlighter highlighter = new ColorHighlighter(ordinalPredicate, LafManager.getCellShadingColor(), null);
		Color reversalColor = new Color(128, 8, 0, 215);
		// Cancelled rows get dark red text, since the first ColorHighlighter argument is the
		// background and is null here, plus an italic form of the table font.
		Highlighter reversalHighlighter = new CompoundHighlighter(reversalPredicate, 
			new Highlighter [] {
				new ColorHighlighter(null, reversalColor),
				new FontHighlighter(UIManager.getFont("Table.font").deriveFont(Font.ITALIC))
			}
		);
		
		table.addHighlighter(highlighter);
		table.addHighlighter(reversalHighlighter);
		table.setSelectRowAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int row = table.convertRowIndexToModel(table.getSelectedRow());
				int column = table.convertColumnIndexToModel(table.getSelectedColumn());
				// A negative row means nothing is selected, so no link is opened.
				if (row >= 0) {
					try {
						Application.getInstance().browseTo(
							tableModel.getHyperlink(row, column)
						);
					} catch (IOException e1) {
						// A failure to open the link is shown as an error message and not
						// rethrown.
						Application.showError(e1.getMessage());
					} catch (URISyntaxException e1) {
						Application.showError(e1.getMessage());
					}
				}
			}
		});
	}
	
	public void setDataContext(T context) {
		tableModel.setDataContext(context);
	}
	
	public T getDataContext() {
		return tableModel.getDataContext();
	}
	
	/**
	 * dataProviders must not be null, since its length is read. The first provider is selected
	 * only if nothing is selected yet, so a later call keeps the earlier selection. Selecting
	 * fires a change that reaches providerComboActionPerformed and loads the provider into the
	 * table.
	 */
	public void setProviders(TabularDataProvider [] dataProviders) {
		providerComboModel.setProviders(dataProviders);
		if (dataProviders.length > 0 && providerComboModel.getSelectedItem() == null) {
			providerComboModel.setSelectedItem(dataProviders[0]);
		}
	}
	
	/**
	 * Every row is marked changed, so the table re-reads all data from the current provider.
	 */
	public void refresh() {
		tableModel.fireTableDataChanged();
	}
	
}
