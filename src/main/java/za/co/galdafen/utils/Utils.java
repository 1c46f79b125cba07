/*
 * Static helpers for null-safe equality, a binary search by attribute, dd/MM/yyyy dates, the
 * usable screen size, tool tip HTML and number text. Numbers are formatted and parsed with '.' as
 * the decimal point, whatever the default locale is.
 */
package za.co.galdafen.utils;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * General helpers.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class Utils {

	private static final String DEFAULT_DATE_FORMAT_PATTERN = "dd/MM/yyyy";

	private Utils() {
	}

	/**
	 * Null-safe equality.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Searches the sorted array for the key, with the contract of
	 * <code>Arrays.binarySearch</code>: the index of the key, else
	 * -(insertion point) - 1.
	 */
	public static <T, K> int binarySearch(T[] a, K key, AttributeComparator<T, K> c) {
		int low = 0;
		int high = a.length - 1;
		while (low <= high) {
			// The unsigned shift keeps the midpoint correct even when low + high overflows an int.
			int mid = (low + high) >>> 1;
			int cmp = c.compare(a[mid], key);
			if (cmp < 0)
				low = mid + 1;
			else if (cmp > 0)
				high = mid - 1;
			else
				return mid;
		}
		// With attributes [10, 20, 30] and key 25, low ends at 2, so the result is -(2 + 1) = -3;
		// an empty array gives -1.
		return -(low + 1);
	}

	public static String getDefaultDateFormatPattern() {
		return DEFAULT_DATE_FORMAT_PATTERN;
	}

	public static String dateToShortString(Date date) {
		// A new format on each call keeps threads from sharing one SimpleDateFormat, which is not
		// thread-safe.
		DateFormat format = new SimpleDateFormat(getDefaultDateFormatPattern());
		return format.format(date);
	}

	/**
	 * @return the size of the screen less its insets, such as a task bar
	 */
	public static Dimension getUsableScreenSize() {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle bounds = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// A 1920 x 1080 screen with a 40-pixel task bar at the bottom gives 1920 x 1040.
		return new Dimension(bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom);
	}

	/**
	 * Turns the lines of a text into HTML, as for a tool tip.
	 */
	public static String textToHtml(String text) {
		if (text == null)
			return null;
		// & is escaped first, so the entities added after it are not escaped again; "a<b\nc"
		// becomes "<html>a&lt;b<br>c</html>".
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html>" + html.replace("\n", "<br>") + "</html>";
	}

	public static String toNonNullString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static String doubleToString(double value) {
		return createFormat("0.##########").format(value);
	}

	public static double stringToDouble(String text) throws ParseException {
		return parse(text);
	}

	public static String doubleToDecimalString(double value) {
		return createFormat("0.00").format(value);
	}

	public static double stringToDecimal(String text) throws ParseException {
		// Rounds to two places: "2.456" gives 245.6, which rounds to 246, so the result is 2.46.
		return Math.round(parse(text) * 100) / 100d;
	}

	private static DecimalFormat createFormat(String pattern) {
		return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
	}

	private static double parse(String text) throws ParseException {
		if (text == null || text.trim().length() == 0)
			throw new ParseException("No number", 0);
		String trimmed = text.trim();
		ParsePosition position = new ParsePosition(0);
		Number number = createFormat("0.##").parse(trimmed, position);
		// The whole trimmed text must be read. For "12abc", parsing stops at index 2 and sets no
		// error index, so the exception reports 2.
		if (number == null || position.getIndex() != trimmed.length())
			throw new ParseException(text, position.getErrorIndex() < 0 ? position.getIndex() : position.getErrorIndex());
		return number.doubleValue();
	}
}
