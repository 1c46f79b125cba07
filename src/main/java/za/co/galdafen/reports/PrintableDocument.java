package za.co.galdafen.reports;

import java.awt.Insets;
import java.awt.print.Printable;

import za.co.galdafen.utils.Copyright;

/**
 * A printable document that knows its margin and page count.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface PrintableDocument extends Printable {

	/**
	 * @return the margin of the pages, or null for the default
	 */
	Insets getMargin();

	int getPageCount();
}
