/*
 * Collects report text elements for export and snaps each element's position to shared row and
 * column coordinates, so elements that almost line up fall into the same cell. Subgroups added to
 * a group share its column set, which keeps their columns aligned with the parent's. After
 * nextPage, later elements are offset below everything added so far, which stacks pages into one
 * continuous grid.
 */
package za.co.galdafen.oaf.printing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import net.sf.jasperreports.engine.fill.JRTemplatePrintText;

import za.co.galdafen.utils.HashPair;

class DefaultExportGroup implements ExporterGroup {
	protected ArrayList<Exporter.Field> fields;
	protected SortedSet<Integer> rows;
	protected SortedSet<Integer> columns;
	protected ArrayList<ExporterGroup> groups = new ArrayList<ExporterGroup>();
	protected HashMap<HashPair<Integer, String>, JRTemplatePrintText> headers = new HashMap<HashPair<Integer, String>, JRTemplatePrintText>();
	protected ExporterGroup parent;
	protected String name;
	protected int bottom = 0;
	protected int top = 0;

	/**
	 * Rows and fields are always reset, but an existing column set is kept, so a group that was
	 * added to a parent before this call keeps sharing the parent's columns.
	 */
	public void initalize() {
		bottom = 0;
		rows = new TreeSet<Integer>();
		if (columns == null) {
			columns = new TreeSet<Integer>();
		}
		fields = new ArrayList<Exporter.Field>();
	}

	public String getName() {
		return name;
	}

	public void setName(String groupName) {
		if (groupName != null) {
			// Names longer than 31 characters are cut to their first 31.
			if (groupName.length() > 31) {
				groupName = groupName.substring(0, 31);
			}
		}
		this.name = groupName;
	}

	public Integer[] getRows() {
		return rows.toArray(new Integer[rows.size()]);
	}

	public Integer[] getColumns() {
		return columns.toArray(new Integer[columns.size()]);
	}

	public ArrayList<Exporter.Field> getFields() {
		return fields;
	}

	/**
	 * Replacing the child's column set with this group's makes both snap x positions to the same
	 * coordinates.
	 */
	public void addGroup(ExporterGroup group) {
		groups.add(group);
		((DefaultExportGroup) group).parent = this;
		((DefaultExportGroup) group).columns = columns;
	}

	public final ArrayList<ExporterGroup> getGroups() {
		return groups;
	}

	/**
	 * Keyed by the header's row and text, with the y taken without the page offset, so a header
	 * repeated at the same place on later pages is added only once.
	 */
	public void addHeader(JRTemplatePrintText headerField) {
		HashPair<Integer, String> key = new HashPair<Integer, String>(
				getRow(headerField.getY(), headerField.getHeight()),
				headerField.getText());
		if (!headers.containsKey(key)) {
			headers.put(key, headerField);
			this.addField(headerField);
		}
	}

	public void addField(JRTemplatePrintText field) {
		Exporter.Field exporterField = new Exporter.Field();
		exporterField.column = getColumn(field.getX(), field.getWidth());
		exporterField.row = getRow(top + field.getY(), field.getHeight());

		exporterField.element = field;
		fields.add(exporterField);
		// bottom tracks the lowest edge seen so far, e.g. top 0 plus y 780 plus height 20 gives
		// 800.
		bottom = Math.max(bottom, (top + (field.getY() + field.getHeight())));
	}

	/**
	 * Checks existing columns in ascending order. A position joins a column when it is equal to
	 * it, or when it starts within 4 units of it and extends past it. With column 100, x 102 width
	 * 50 gives 100, while x 97 width 2 starts a new column 97.
	 */
	private int getColumn(int x, int width) {
		Iterator<Integer> iter = columns.iterator();
		while (iter.hasNext()) {
			Integer col = iter.next();
			if ((x == col) || (((x + width) > col) && (Math.abs(col - x) < 4))) {
				return col;
			}
		}
		columns.add(x);

		return x;
	}

	private int getRow(int y, int height) {
		Iterator<Integer> iter = rows.iterator();
		while (iter.hasNext()) {
			Integer row = iter.next();
			if ((y == row) || (((y + height) > row) && (Math.abs(row - y) < 4))) {
				return row;
			}
		}
		rows.add(y);
		return y;
	}

	/**
	 * After this call, a field at y 50 on the next page gets row coordinate 850 when the earlier
	 * pages ended at 800.
	 */
	public void nextPage() {
		top = bottom;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ExporterGroup getParent() {
		return this.parent;
	}
}
