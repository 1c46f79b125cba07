package za.co.galdafen.oaf.lookup;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The LookupTable is a special table for displaying lookup information.
 * 
 * 
 */
public class LookupTable extends JTable {

    public LookupTable(LookupTableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initialize();
    }

    public LookupTable(LookupTableModel dm, TableColumnModel cm) {
        super(dm, cm);
        initialize();
    }

    public LookupTable(LookupTableModel dm) {
        super(dm);
        initialize();
    }

    /**
     * Runs after the JTable constructor. Only the last column absorbs size changes, and whole rows
     * are selected rather than single cells.
     */
    private void initialize() {
        autoResizeMode = JTable.AUTO_RESIZE_LAST_COLUMN;
        rowSelectionAllowed = true;
        cellSelectionEnabled = false;
    }

    @Override
    public void setModel(TableModel dataModel) {
        // JTable's constructors also call setModel, so this check covers every constructor.
        if (!(dataModel instanceof LookupTableModel)) {
            throw new IllegalArgumentException("Table Model must be of type LookupTableModel.");
        }
        super.setModel(dataModel);
    }

    /**
     * @return the selected item of this lookup table
     */
    public Object getSelectedItem() {
        // With no selection the row is -1, and the model decides what that returns.
        return ((LookupTableModel) getModel()).getItemAt(this.getSelectedRow());
    }

    /**
     * Sets the selected item of the lookup to be this new object
     * 
     * @param o
     *            the new object to be selected
     */
    public void setSelectedItem(Object o) {
        // An item that is not found gives index -1.
        int row = ((LookupTableModel) getModel()).getIndexOf(o);
        this.getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Filters the list according to this pattern
     * 
     * @param pattern
     */
    public void setFilter(String pattern) {
        ((LookupTableModel) getModel()).setFilter(pattern);
    }

}
