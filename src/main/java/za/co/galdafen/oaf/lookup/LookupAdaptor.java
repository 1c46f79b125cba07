package za.co.galdafen.oaf.lookup;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Interface to act as an adaptor between the LookupController and a GUI model
 * implementation.
 * 
 * 
 */
public interface LookupAdaptor {

	/**
	 * The editor field the user types into.
	 */
	public abstract JTextComponent getTextComponent();

	/**
	 * The component shown inside the lookup popup.
	 */
	public abstract JComponent getContentComponent();

	/**
	 * @return the item that is selected, <code>null</code> if text is not in
	 *         the item list
	 */
	public abstract Object getSelectedItem();

	/**
	 * @return the text of the selected item
	 */
	public abstract String getSelectedText();

	/**
	 * Sets the selected item to be the item in the item list whose .toString()
	 * value is same as anItem.toString().
	 * 
	 * @param anItem
	 */
	public abstract void setSelectedItem(Object anItem);

	/**
	 * Selects the text from pos to the end, so typing replaces only that part.
	 */
	public abstract void markText(int pos);

	public abstract void markEntireText();

	public abstract boolean listContainsSelectedItem();

	public abstract int getItemCount();

	public abstract Object getItem(int index);

	/**
	 * Unlike {@link #getItem(int)} which returns the actual object in the item
	 * list, this will return the String returned by the object's .toString()
	 * method.
	 * 
	 * @param index
	 */
	public abstract String getItemText(int index);

	public abstract void selectPrevious();

	public abstract void selectNext();

	public abstract void pageUp();

	public abstract void pageDown();

	/**
	 * Narrows the item list to entries matching the pattern.
	 */
	public abstract void setFilter(String pattern);

	/**
	 * True while the content component is on screen.
	 */
	public abstract boolean isPopupShowing();

}
