package za.co.galdafen.oaf.components;

import java.util.Vector;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.components.table.TotallingTableModel;
import za.co.galdafen.utils.Copyright;

/**
 * Useful footer model for quick implementation of totalling table footers.
 * 
 * To modify the control when the {@link TotallingTableModel} is modified, call the
 * {@link #recalculate()} method.
 */
@Copyright("2008 Example Corp. All rights reserved")
public class DefaultTableFooterModel implements TableFooterModel {

  /*
   * The current values
   */
  private final Vector<Object> values = new Vector<Object>();

  /*
   * The current value classes
   */
  private final Vector<Class<?>> classes = new Vector<Class<?>>();

  /*
   * Table model stored for recalculate method.
   */
  private TotallingTableModel tableModel;

  /**
   * Creates a new instance of DefaultTableFooterModel.
   * Initializes the control from the provided table model.
   * 
   * @param tableModel
   *          {@link TotallingTableModel} to initialize the control from.
   */
  public DefaultTableFooterModel(TotallingTableModel tableModel) {
    // Kept so that recalculate() can sum the same model again later.
    this.tableModel = tableModel;

    initializeFromTableModel(tableModel);
  }

  /*
   * Initialize from supplied table model.
   */
  protected void initializeFromTableModel(TotallingTableModel tableModel) {
    // With no model, both vectors stay empty and the footer reports zero columns.
    if (tableModel == null)
      return;

    // Initialize the vectors with default values
    for (int i = 0; i < tableModel.getColumnCount(); i++) {
      // Summable columns start at 0.0 and take the model's column class. Every other column holds
      // null typed as Object, and it is never summed.
      if (tableModel.isColumnSummable(i)) {
        values.add(0.0);
        classes.add(tableModel.getColumnClass(i));
      } else {
        values.add(null);
        classes.add(Object.class);
      }
    }

    // Calculate the actual values
    calculateFromModel(tableModel);
  }

  /*
   * Modifies the totalling control from the supplied table model.
   * Calculates totals from the data supplied model.
   * 
   * @param model Table model to calculate the totalling control with.
   */
  protected void calculateFromModel(TotallingTableModel tableModel) {
    try {
      for (int c = 0; c < tableModel.getColumnCount(); c++) {
        if (tableModel.isColumnSummable(c)) {
          // The total is reset first so that repeated recalculate() calls don't add onto the
          // previous total.
          values.setElementAt(0d, c);
          for (int r = 0; r < tableModel.getRowCount(); r++) {
            Number value = tableModel.getSummableCellValue(r, c);
            // Null cells add nothing. For example, rows of 3.5, null and 1.5 total 5.0.
            if (value == null)
              continue;

            // The running total is always stored as a boxed Double, whatever the column class is.
            value =  value.doubleValue() + ((Number) values.get(c)).doubleValue();
            values.setElementAt(value, c);
          }
        }
      }
    } catch (Exception e) {
      // Any failure from the model stops the summing. Columns already done keep their new totals,
      // and later columns keep their old ones.
      Application.showException(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  public int getColumnCount() {
    return values == null ? 0 : values.size();
  }

  /**
   * {@inheritDoc}
   */
  public Object getValue(int column) {
    return values == null ? 0d : values.get(column);
  }

  /**
   * {@inheritDoc}
   */
  public Class<?> getColumnClass(int column) {
    // Indexes line up with values, one entry per model column.
    return classes.get(column);
  }

  /**
   * {@inheritDoc}
   */
  public void recalculate() {
    calculateFromModel(tableModel);
  }

}
