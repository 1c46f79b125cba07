/*
 * Supplies per-column footer values and classes, recalculated on request.
 */
package za.co.galdafen.oaf.components;

public interface TableFooterModel {
	public int getColumnCount();
	public Object getValue(int modelIndex);
	public Class<?> getColumnClass(int modelIndex);

	public void recalculate();
}
