/*
 * Keeps an ordered list of EnumValue items and a single selected item for a combo box, firing list
 * events on each change so views stay in step. The first item added becomes selected, and removing
 * the selected item clears the selection. getItem finds an entry by its numeric key with a linear
 * scan.
 */
package za.co.galdafen.oaf.components;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import za.co.galdafen.utils.Copyright;

/**
 * Combo box model for EnumValue items.
 */
@Copyright("2005 - 2007 Example Corp. All rights reserved")
public class EnumComboModel extends AbstractListModel implements ComboBoxModel {

  private Vector<EnumValue> values = new Vector<EnumValue>();
  private EnumValue selectedItem;

  public EnumComboModel() {
  }

  public Object getSelectedItem() {
    return selectedItem;
  }

  public void setSelectedItem(Object anItem) {
    // Objects that are not EnumValue are ignored, so the selection only ever holds an EnumValue;
    // passing null clears it.
    if (anItem != null && !(anItem instanceof EnumValue))
      return; // Ignore...

    // Fires only on a real change: passing the same item again, or null while nothing is selected,
    // does nothing. The -1 indices tell listeners that the selection, not the list, changed.
    if ((selectedItem != null && !selectedItem.equals(anItem))
        || selectedItem == null && anItem != null) {
      selectedItem = (EnumValue) anItem;
      fireContentsChanged(this, -1, -1);
    }
  }

  public int getSize() {
    return values.size();
  }

  public Object getElementAt(int index) {
    return index < 0 ? null : values.get(index);
  }

  public void addValue(EnumValue value) {
    int idx = values.size();
    values.add(value);
    fireIntervalAdded(this, idx, idx);

    // Select the first item when it is added.
    if (idx == 0 && value != null)
      setSelectedItem(value);
  }

  public void removeValue(EnumValue value) {
    int idx = values.indexOf(value);
    values.remove(value);
    fireIntervalRemoved(this, idx, idx);

    // Make sure we don't select a value that doesn't exists anymore
    if (selectedItem != null && selectedItem.equals(value))
      setSelectedItem(null);
  }

  public void clear() {
    int size = values.size();
    values.clear();
    if (size > 0)
      fireIntervalRemoved(this, 0, size - 1);
    setSelectedItem(null);
  }

  public EnumValue getItem(int key) {
    EnumValue ret = null;

    if (values != null) {
      for (Iterator<EnumValue> iterator = values.iterator(); iterator.hasNext();) {
        EnumValue value = iterator.next();
        // Returns the first entry whose key matches, or null when none does.
        if (value.getKey() == key) {
          ret = value;
          break;
        }
      }
    }

    return ret;
  }
}
