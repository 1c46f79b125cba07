/*
 * Exposes a TabularDataProvider as a Swing table model, forwarding counts, names, classes, values
 * and summable-cell queries to it, and passes a data context of type T to the provider. Setting a
 * provider fires a structure change at once, then applies the stored context on a new background
 * thread and fires a data change later on the event dispatch thread. setDataContext and that
 * thread share the model instance's lock. Row and column counts are zero without a provider, while
 * the other forwarding methods need one to be set.
 */
package za.co.galdafen.oaf.components;

import java.awt.EventQueue;

import javax.swing.table.AbstractTableModel;

import za.co.galdafen.oaf.components.table.MultilineTableModel;
import za.co.galdafen.oaf.components.table.TotallingTableModel;
import za.co.galdafen.utils.Copyright;

@Copyright("2008 Sample Vendor")
public class TabularDataProviderTableModel<T> 
    extends
        AbstractTableModel
	implements 
        TotallingTableModel, MultilineTableModel {
    /**
     * Null until setDataProvider is called; getRowCount and getColumnCount treat null as an empty
     * table.
     */
    private TabularDataProvider dataProvider = null;

	/**
	 * Kept so that a provider set later is given the most recent context.
	 */
	private T dataContext = null;


    /**
     * @return the dataProvider
     */
    public TabularDataProvider getDataProvider() {
        return dataProvider;
    }


    /**
     * Should be on the EDT. This will call setDataContext on the data provider
     * using the current data context.
     * @param dataProvider the dataProvider to set
     */
    public void setDataProvider(final TabularDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // Fired before any data so listeners, such as a TableFooter, rebuild their columns from
        // the new provider first.
        fireTableStructureChanged();
        if (dataProvider != null) {
            // The provider's setDataContext runs off the event thread, and the data-changed event
            // is sent back through invokeLater because Swing listeners expect it on that thread.
            new Thread(new Runnable() {
                public void run() {
                    // dataContext is read when this thread runs, not when setDataProvider was
                    // called. The lock keeps a context set meanwhile from being applied before it.
                    synchronized (TabularDataProviderTableModel.this) {
                        dataProvider.setDataContext(dataContext);
                    }
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            fireTableDataChanged();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Unlike the counts, this and the following forwarders do not check for a null provider.
        return dataProvider.getColumnClass(column);
    }

    @Override
    public int getColumnCount() {
        return dataProvider == null ? 0 : dataProvider.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return dataProvider.getColumnName(column);
    }

    public String getDescription() {
        return dataProvider.getDescription();
    }

    public String getHyperlink(int row, int column) {
        return dataProvider.getHyperlink(row, column);
    }

    public String getName() {
        return dataProvider.getName();
    }
    
    
    @Override
    public int getRowCount() {
        return dataProvider == null ? 0 : dataProvider.getRowCount();
    }
    
    public Number getSummableCellValue(int row, int column) {
        return dataProvider.getSummableCellValue(row, column);
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        return dataProvider.getValueAt(row, column);
    }
    
    public boolean isColumnSummable(int column) {
        return dataProvider.isColumnSummable(column);
    }
    
    /**
     * Set the data context for the model. 
     *  
     * @param object the data context
     */
    public void setDataContext(T object) {
        // Holding the lock during the provider call keeps it from overlapping the background
        // thread started by setDataProvider.
        synchronized (this) {
            if (dataProvider != null) {
                dataProvider.setDataContext(object);
            }
            dataContext = object;
        }
        // Fired on the calling thread after the lock is released, so listeners never run while the
        // lock is held.
        fireTableDataChanged();
    }

    public T getDataContext() {
        return dataContext;
    }

    public String getColumnFormat(int column) {
        return dataProvider.getColumnFormat(column);
    }

    public int getRowOrdinal(int row) {
        return dataProvider.getRowOrdinal(row);
    }

	public boolean isCancelled(int row) {
		return dataProvider.isCancelled(row);
	}
}
