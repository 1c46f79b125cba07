/*
 * Supplies the component that paints one footer cell, given the footer, the value, its highlight
 * level, its horizontal alignment and the column index.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Component;

import za.co.galdafen.oaf.components.TableFooter;
import za.co.galdafen.utils.Copyright;

/**
 * Renders a cell of a TableFooter.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface TableFooterCellRenderer {

	Component getFooterCellRendererComponent(TableFooter footer, Object value, int highlight,
			int alignment, int column);
}
