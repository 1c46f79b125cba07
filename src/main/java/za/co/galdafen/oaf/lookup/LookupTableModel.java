package za.co.galdafen.oaf.lookup;

import javax.swing.table.TableModel;

/**
 * A LookupTableModel is a fully capable item list {@link TableModel} that is
 * also capable of filtering it's own list according to a given pattern. The
 * {@link LookupTable} can only use this specific type of TableModel.
 * 
 * 
 */
public interface LookupTableModel extends TableModel {

    /**
     * Returns the item at the given (0-based) row counter inside the filtered
     * list. The table will not ask for any other rows even if the tableModel is
     * bigger.
     * 
     * @param index
     */
    public Object getItemAt(int index);

    /**
     * Returns the Index of an object if the object is in the filtered list. If
     * the object can't be found -1 will be returned.
     * 
     * @param o
     */
    public int getIndexOf(Object o);

    /**
     * Sets the filter to be used on this {@link LookupTableModel}. This method
     * might or might not fire any events to any {@link TableModelListener}s of
     * this model.
     * 
     * @param filter
     *            the filter string
     */
    public void setFilter(String filter);

}
