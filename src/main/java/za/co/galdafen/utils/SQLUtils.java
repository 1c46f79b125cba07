/*
 * Turns field values, given as numbers or text, into trimmed strings, ints or doubles; null stays
 * null as a string and becomes 0 as a number.
 */
package za.co.galdafen.utils;

/**
 * Null-safe conversions of database field values.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class SQLUtils {

	private SQLUtils() {
	}

	public static String fieldToString(Object field) {
		return field == null ? null : field.toString().trim();
	}

	public static int fieldToInt(Object field) {
		// A Number is truncated, so 3.9 gives 3; text is trimmed, blank text gives 0, and "3.5"
		// throws NumberFormatException.
		if (field instanceof Number)
			return ((Number) field).intValue();
		String text = fieldToString(field);
		return text == null || text.length() == 0 ? 0 : Integer.parseInt(text);
	}

	public static double fieldToDouble(Object field) {
		if (field instanceof Number)
			return ((Number) field).doubleValue();
		String text = fieldToString(field);
		return text == null || text.length() == 0 ? 0 : Double.parseDouble(text);
	}
}
