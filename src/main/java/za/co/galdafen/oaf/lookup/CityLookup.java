/*
 * Builds a two-column city lookup (name, then post code) on a text component and wires it through
 * TableLookupAdaptor and LookupController. The nested model fills its rows from City.getCities for
 * each filter string, sorts them by name and fires a table refresh. The adaptor maps the selected
 * row back to its City, which getSelectedCity returns.
 */
package za.co.galdafen.oaf.lookup;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import za.co.galdafen.core.common.City;

/**
 * A lookup for Cities.
 * 
 */
public class CityLookup {

	/**
	 * Assigned once in the constructor and read by getSelectedCity.
	 */
	private LookupAdaptor adaptor;

	private static final class CityLookupTableModel extends AbstractTableModel implements
			LookupTableModel {
		private City[] cities;
		private Object selectedItem;
		private Comparator<City> comparator;

		public CityLookupTableModel() {
		}

		/**
		 * Sets the filter to be used on this {@link LookupTableModel}. This
		 * method might or might not fire any events to any
		 * {@link TableModelListener}s of this model.
		 * 
		 * @param filter
		 *            the filter string
		 */
		public void setFilter(String filter) {
			// A null or empty filter drops all rows, so getRowCount reports 0 and getItemAt
			// returns null for any index.
			if (filter == null || filter.length() == 0) {
				cities = null;
				this.fireTableDataChanged();
			}
			else {
				cities = City.getCities(filter);
				// Sorts in place by name without regard to case, so "durban" and "Durban" compare
				// equal and "Cape Town" comes before "durban".
				Arrays.sort(cities, getComparator());
				this.fireTableDataChanged();
			}
		}

		/**
		 * The comparator is created on first use and then reused for every later filter.
		 */
		private Comparator<City> getComparator() {
			if (comparator == null) {
				comparator = new Comparator<City>() {
					@Override
					public int compare(City o1, City o2) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
				};
			}
			return comparator;
		}

		public Object getSelectedItem() {
			return selectedItem;
		}

		public void setSelectedItem(Object anItem) {
			selectedItem = anItem;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return cities == null ? 0 : cities.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row of -1, which means nothing is selected, yields null instead of an array index
			// error.
			if (rowIndex < 0) {
				return null;
			}
			switch (columnIndex) {
			case 0:
				return cities[rowIndex].getName();
			case 1:
				return cities[rowIndex].getPostCode();
			default:
				return null;
			}
		}

		@Override
		public int getIndexOf(Object o) {
			// When there are no rows the loop never runs and -1 is returned. Matching uses
			// City.equals.
			for (int i = 0; cities != null && i < cities.length; i++) {
				if (cities[i].equals(o)) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object getItemAt(int index) {
			return index < 0 || cities == null || index >= cities.length ? null : cities[index];
		}
	}

	/**
	 * The post code column is held to min(w, 50) pixels, so w = 30 gives 30 and w = 200 gives 50.
	 * The controller is not stored; it is created only to install its document, listeners and key
	 * bindings on the text component.
	 */
	private CityLookup(JTextComponent textComponent, boolean strictMatching, int w, int h) {
		LookupTable table = new LookupTable(new CityLookupTableModel());
		table.setTableHeader(null);
		table.setPreferredScrollableViewportSize(new Dimension(w, h));
		TableColumn column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(Math.min(w, 50));
		column.setMaxWidth(Math.min(w, 50));
		column.setResizable(false);
		adaptor = new TableLookupAdaptor(table, textComponent);
		new LookupController(textComponent, adaptor, strictMatching);
	}

	/**
	 * Creates a CityLookup on the given JTextComponent.
	 * 
	 * @param textComponent
	 *            the JTextComponent to be the "search" box
	 */
	public static CityLookup createLookup(JTextComponent textComponent, int w, int h) {
		// Lookups built here always use non-strict matching.
		return new CityLookup(textComponent, false, w, h);
	}

	public City getSelectedCity() {
		return (City) adaptor.getSelectedItem();
	}

}
