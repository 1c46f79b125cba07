/*
 * Lays out a container's children in a grid filled row by row, with child i going to column i %
 * columns and every component kept at its preferred size. Both layoutContainer and
 * preferredLayoutSize first scan all children for the widest preferred width in each column.
 * Layout then starts each row below the tallest child of the row before it. The preferred size
 * adds those widths and row heights plus gaps and insets, and the minimum size equals it.
 */
package za.co.galdafen.oaf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Arrays;

public class ColumnLayout implements LayoutManager
{
	/**
	 * Changing this through setColumns takes effect on the next layout or size query, since both
	 * recompute the column arrays each time.
	 */
	private int columns;
	private int hGap;
	private int vGap;

	public ColumnLayout()
	{
		this(2);
	}

	public ColumnLayout(int columns)
	{
		this(columns, 3, 3);
	}

	public ColumnLayout(int columns, int hGap, int vGap)
	{
		this.columns = columns;
		this.hGap = hGap;
		this.vGap = vGap;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public void layoutContainer(Container parent)
	{
		synchronized(parent.getTreeLock())
		{

			int numComponents = parent.getComponentCount();
			if (numComponents == 0)
				return;

			int[] colWidth = new int[this.columns];
			Arrays.fill(colWidth, 0);

			for (int i = 0; i < numComponents; i++)
			{
				// A column's width is the widest preferred width of any child in that column
				// across all rows.
				int col = i % this.columns;

				Dimension compSize = parent.getComponent(i).getPreferredSize();
				if (compSize.width > colWidth[col])
					colWidth[col] = compSize.width;
			}

			Insets insets = parent.getInsets();
			int x = 0;
			// y starts at -vGap so that the first row's y += h + vGap lands exactly on insets.top,
			// e.g. -3 + 5 + 3 = 5 with vGap 3 and top inset 5; h tracks the tallest child seen so
			// far in the current row.
			int y = -vGap;
			int h = insets.top;
			for (int i = 0; i < numComponents; i++)
			{
				Component comp = parent.getComponent(i);
				Dimension compSize = comp.getPreferredSize();

				int col = i % this.columns;
				
				if (col == 0)
				{
					x = insets.left;
					y += h + vGap;
					h = compSize.height;
				}
				else
				{
					// Each column starts after the previous column's widest width plus hGap, so
					// columns line up across rows even though each child keeps its own width.
					x += colWidth[col - 1] + hGap;
					if (h < compSize.height)
						h = compSize.height;
				}
				comp.setBounds(x, y, compSize.width, compSize.height);
			}
		}
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		synchronized(parent.getTreeLock())
		{

			int numComponents = parent.getComponentCount();
			int rows = numComponents / this.columns;
			// The row count rounds up: 7 children in 2 columns give 3 rows, the last holding one
			// child.
			if ((numComponents % this.columns) > 0) rows++;

			int[] colWidth = new int[this.columns];
			int[] rowHeight = new int[rows];

			Arrays.fill(colWidth, 0);
			Arrays.fill(rowHeight, 0);

			for (int i = 0; i < numComponents; i++)
			{
				int col = i % this.columns;
				int row = i / this.columns;


				Dimension compSize = parent.getComponent(i).getPreferredSize();
				if (compSize.height > rowHeight[row])
					rowHeight[row] = compSize.height;

				if (compSize.width > colWidth[col])
					colWidth[col] = compSize.width;
			}

			Insets insets = parent.getInsets();
			Dimension size = new Dimension(insets.left + insets.right, insets.top + insets.bottom);

			int totW = 0;
			int totH = 0;

			for (int i = 0; i < this.columns; i++)
				totW += colWidth[i];

			for (int i = 0; i < rows; i++)
				totH += rowHeight[i];

			// Gaps fall only between columns and between rows, so 3 columns add 2 hGaps.
			size.width += totW + ((this.columns - 1) * this.hGap);
			size.height += totH + ((rows - 1) * this.vGap);
			return size;
		}
	}
	
	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getHGap() {
		return hGap;
	}

	public int getVGap() {
		return vGap;
	}

	public void setHGap(int gap) {
		hGap = gap;
	}

	public void setVGap(int gap) {
		vGap = gap;
	}
}
