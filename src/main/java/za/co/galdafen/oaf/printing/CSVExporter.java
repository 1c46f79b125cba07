/*
 * Writes export groups to a comma-separated text file. It first lays every field of every group
 * and nested group into a grid of strings, with each group's rows placed below those of the
 * previous group. It then writes each row with cells joined by commas, leaving null cells empty.
 */
package za.co.galdafen.oaf.printing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.Utils;

public class CSVExporter extends AbstractExporter {

	/**
	 * Any exception while building or writing is shown to the user rather than passed to the
	 * caller, and the writer is closed in finally either way.
	 */
	@Override
	public void export() throws IOException {
		BufferedWriter writer = null;
		try {
			File file = new File(fileName);
			writer = new BufferedWriter(new FileWriter(file));
			ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
			int row = 0;
			for (ExporterGroup group : groups) {
				row = exportGroup(data, (DefaultExportGroup) group, row);
			}

			ArrayList<String> rowData;
			int r = 0, c = 0;
			while (r < data.size()) {
				rowData = data.get(r);
				if (rowData != null) {
					c = 0;
					while (c < rowData.size()) {
						if (c > 0) {
							writer.append(',');
						}
						writer.append(Utils.toNonNullString(rowData.get(c)));
						c++;
					}
					writer.append(System.getProperty("line.separator"));
				}
				r++;
			}
		} catch (Exception e) {
			Application.showException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
				writer = null;
			}
		}
	}

	/**
	 * Field row and column values are coordinates, and binary search over the group's sorted sets
	 * turns them into indexes. For example, rows {10, 30, 52} make row 30 index 1, placed at the
	 * starting row plus 1. Short rows are padded with nulls. The return value is one past the
	 * lowest row written, and subgroups start there.
	 */
	private int exportGroup(ArrayList<ArrayList<String>> data,
			DefaultExportGroup group, int row) {
		Integer[] columns = group.getColumns();
		Integer[] rows = group.getRows();
		ArrayList<Exporter.Field> fields = group.getFields();
		int maxRow = row;

		data.ensureCapacity(row + group.getRowCount());

		for (Exporter.Field field : fields) {
			int absRow = row + Arrays.binarySearch(rows, field.row);
			short column = (short) Arrays.binarySearch(columns, field.column);
			ArrayList<String> rowData = null;

			while (absRow >= data.size()) {
				data.add(new ArrayList<String>());
			}
			rowData = data.get(absRow);
			rowData.ensureCapacity(group.getColumnCount());

			while (column >= rowData.size()) {
				rowData.add(null);
			}

			String value = formatFieldValue(field);
			rowData.set(column, value);
			maxRow = Math.max(maxRow, absRow + 1);
		}

		ArrayList<ExporterGroup> subGroups = group.getGroups();
		for (ExporterGroup subGroup : subGroups) {
			maxRow = exportGroup(data, (DefaultExportGroup) subGroup, maxRow);
		}
		return maxRow;
	}

	/**
	 * Whole-number types only lose grouping commas ("1,234" becomes "1234"). Doubles are reparsed
	 * with the field's number format and printed plainly ("1,234.50" becomes "1234.5"), keeping
	 * the raw text if parsing fails. Everything else is quoted with inner quotes doubled and
	 * newlines turned to spaces.
	 */
	private String formatFieldValue(Field field) {
		String value = field.element.getText();
		String fieldType = field.element.getValueClassName();
		if (Number.class.getName().equals(fieldType)
				|| Short.class.getName().equals(fieldType)
				|| Integer.class.getName().equals(fieldType)
				|| Long.class.getName().equals(fieldType)) {
			if (value != null && value.trim().length() > 0) {
				value = value.replace(",", "");
			}
		} else if (Double.class.getName().equals(fieldType)) {
			if (value != null && value.trim().length() > 0) {
				NumberFormat fmt = getNumberFormatter(field);
				try {
					Double dVal = fmt.parse(value).doubleValue();
					value = dVal.toString();
				} catch (ParseException e) {
					LogUtils.logException(e);
				}
			}
		} else {
			value = "\"" + value.replace("\"", "\"\"") + "\"";
			value = value.replaceAll("[\\n]", " ");
		}
		return value;
	}
}
