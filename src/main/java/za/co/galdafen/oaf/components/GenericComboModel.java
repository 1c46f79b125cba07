package za.co.galdafen.oaf.components;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import za.co.galdafen.utils.Copyright;

/**
 * GenericComboModel guarrantees type safety by ensuring
 * that the concrete collection is type safe.
 * @param <T>
 */
@Copyright("2007 Northwind Claims")
public class GenericComboModel<T> extends AbstractListModel implements
		ComboBoxModel {

	/**
	 * Null after setElements(null); getSize then reports 0 and getElementAt returns null.
	 */
	private ArrayList<T> elements = new ArrayList<T>();

	private T selectedItem;

	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object anItem) {
		// The cast is unchecked, so an item of another type is stored without error.
		selectedItem = (T) anItem;
		// The index range -1,-1 tells the combo of a selection change rather than a list change.
		fireContentsChanged(this, -1, -1);
	}

	public Object getElementAt(int index) {
		if (elements == null)
			return null;
		else
			return elements.get(index);
	}

	public int getSize() {
		return elements == null ? 0 : elements.size();
	}

	public void setElements(T[] elements) {
		if (elements != null) {
			// The array is copied, so later changes to the caller's array do not reach the model.
			this.elements = new ArrayList<T>(elements.length);
			for (T elem : elements)
				this.elements.add(elem);
		} else
			this.elements = null;
		fireContentsChanged(this, 0, (elements == null || elements.length == 0 ? 0 : elements.length - 1));
	}

}
