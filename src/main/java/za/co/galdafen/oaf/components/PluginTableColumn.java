package za.co.galdafen.oaf.components;

import za.co.galdafen.utils.Copyright;

/**
 * Pseudo JavaBeans style properties for tables
 * @param <T> the type of row
 */
@Copyright("2007 Sample Vendor. All rights reserved")
public interface PluginTableColumn<T> {

  String getName();
  int getOrdinal();
  Class<?> getColumnClass();
  /**
   * Both the row index and its row object are passed, so a column can use either.
   */
  Object getValue(int row, T rowObject);
  Number getSummableValue(int row, T rowObject);
  boolean isSummable();
  int getMinimumWidth();
  int getMaximumWidth();
  int getPreferredWidth();

}
