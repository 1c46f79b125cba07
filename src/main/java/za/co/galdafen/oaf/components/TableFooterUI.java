/*
 * Delegate for TableFooter. installUI adds a CellRendererPane, and paint uses it to stamp each
 * footer column's prepared renderer into that column's footer rectangle. The preferred size is the
 * sum of the table columns' preferred widths and the height of the tallest renderer.
 */
package za.co.galdafen.oaf.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableColumn;

import za.co.galdafen.utils.Copyright;

/**
 * Paints a TableFooter: each column's renderer in the column's rectangle.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class TableFooterUI extends ComponentUI {

	private CellRendererPane rendererPane;

	public static ComponentUI createUI(JComponent c) {
		return new TableFooterUI();
	}

	@Override
	public void installUI(JComponent c) {
		rendererPane = new CellRendererPane();
		// The pane must be a child of the footer because paintComponent reparents each renderer
		// into it; uninstallUI takes it out again.
		c.add(rendererPane);
	}

	@Override
	public void uninstallUI(JComponent c) {
		c.remove(rendererPane);
		rendererPane = null;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		TableFooter footer = (TableFooter) c;
		int columns = footer.getTableFooterColumnModel().getColumnCount();
		for (int i = 0; i < columns; i++) {
			Component renderer = footer.prepareRenderer(footer.getCellRenderer(i), i);
			Rectangle rect = footer.getFooterRect(i);
			// Passing true has the pane validate the renderer at the rectangle's size before
			// painting it.
			rendererPane.paintComponent(g, renderer, footer, rect.x, rect.y, rect.width, rect.height, true);
		}
		// Clears the renderers from the pane after painting, so none stay attached as children of
		// the footer.
		rendererPane.removeAll();
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		TableFooter footer = (TableFooter) c;
		int width = 0;
		// Width comes from the table's column model and height from the footer's; table columns
		// preferring 75 and 100 give a width of 175.
		Enumeration<TableColumn> tableColumns = footer.getTableColumnModel().getColumns();
		while (tableColumns.hasMoreElements())
			width += tableColumns.nextElement().getPreferredWidth();
		int height = 0;
		int columns = footer.getTableFooterColumnModel().getColumnCount();
		for (int i = 0; i < columns; i++) {
			Component renderer = footer.prepareRenderer(footer.getCellRenderer(i), i);
			height = Math.max(height, renderer.getPreferredSize().height);
		}
		return new Dimension(width, height);
	}
}
