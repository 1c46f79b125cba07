package za.co.galdafen.oaf;

import java.beans.Beans;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import za.co.galdafen.datamanager.DataSet;

/**
 * DataSet table model
 *
 */

class DatasetTableModel extends AbstractTableModel {

    private DataSet[] dataset;

    /**
     * When true, one blank row follows the datasets, and getValueAt and getDataSet return null for
     * it.
     */
    private boolean emptyRowVisible = true;

    private Comparator<DataSet> comparator;

    /** Id column */
    public static final int COLUMN_ID = 0;

    /** Name column */
    public static final int COLUMN_NAME = 1;

    /** Names of columns */

    public static final String[] colNames = { Messages.getString("ID"),
            Messages.getString("Name") };

    /**
     * Constructor
     */
    public DatasetTableModel() {
    }

    /**
     * Constructor
     *
     * @param visible
     *            set true if want empty row
     */
    public DatasetTableModel(final boolean visible) {
        emptyRowVisible = visible;
    }

    /**
     * get column name for column index
     */

    @Override
    public String getColumnName(final int col) {
        return colNames[col];
    }

    /**
     * get column count
     */
    @Override
    public int getColumnCount() {
        return colNames.length;
    }

    /**
     * get row count
     */
    @Override
    public int getRowCount() {
        if (emptyRowVisible) {
            // One extra row for the blank line, so 3 datasets give 4 rows and a null array gives
            // 1.
            return 1 + (dataset == null ? 0 : dataset.length);
        }
        return dataset == null ? 0 : dataset.length;
    }

    /**
     * get table value
     */
    @Override
    public Object getValueAt(final int row, final int col) {
        // The blank row, null entries and unknown columns all render as null.
        if (dataset != null && row < dataset.length) {
            DataSet ds = dataset[row];
            if (ds != null) {
                switch (col) {
                case COLUMN_ID:
                    return ds.getId();
                case COLUMN_NAME:
                    return ds.getName();
                }
            }
        }
        return null;
    }

    /**
     * Set datasets
     *
     * @param dataset
     *            set data
     */
    public void setDataSets(final DataSet[] dataset) {
        if (Beans.isDesignTime()) {
            return;
        }
        // The caller's array is kept and sorted in place, not copied, so the caller's own array is
        // reordered into id order too. Null clears the table.
        this.dataset = dataset;
        if (dataset != null) {
            Arrays.sort(this.dataset, getComparator());
        }
        fireTableDataChanged();
    }

    /**
     * gets the id comparator
     *
     * @return dataset id comparator
     */
    private Comparator<DataSet> getComparator() {
        if (comparator == null) {
            comparator = new Comparator<DataSet>() {
                @Override
                public int compare(final DataSet d1, final DataSet d2) {
                    // Ascending by id, using the ids' own compareTo.
                    return d1.getId().compareTo(d2.getId());
                }
            };
        }
        return comparator;
    }

    /**
     * Get datatset at row index
     *
     * @param index
     * @return dataset
     */
    public DataSet getDataSet(final int index) {
        // Out-of-range indexes, including the blank row, give null.
        if (index >= 0 && dataset != null && index < dataset.length) {
            return dataset[index];
        }
        return null;
    }

    /**
     * Check if empty row visible
     *
     * @return true if the empty row is shown
     */
    public boolean isEmptyRowVisible() {
        return emptyRowVisible;
    }

    /**
     * Set empty row visible
     *
     * @param emptyRowVisible
     *            set true to show an empty row.
     */
    public void setEmptyRowVisible(final boolean emptyRowVisible) {
        this.emptyRowVisible = emptyRowVisible;
        // Fires a full data change because the row count changes by one.
        fireTableDataChanged();
    }

}
