/*
 * Stacks visible children top to bottom, stretching each to the parent's inner width at its
 * preferred height, with gap pixels between them. When stretchLastComponent is set and the final
 * child is visible, that child also grows to fill the remaining height. The preferred size is the
 * widest child by the summed heights plus gaps and insets, and the minimum size equals it.
 */
package za.co.galdafen.oaf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

import za.co.galdafen.utils.Copyright;

@Copyright("2003-2007 Acme Widgets. All rights reserved")
public class VerticalLayout implements LayoutManager, Serializable
{
	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_GAP = 3;

	private int gap = DEFAULT_GAP;
	private boolean stretchLastComponent = true;

	public VerticalLayout(boolean stretchLastComponent)
	{
		this.stretchLastComponent = stretchLastComponent;
	}

	public VerticalLayout()
	{
	}

	/**
	 * Sets only the gap; stretching of the last child stays on by default.
	 */
	public VerticalLayout(int gap)
	{
		this.gap = gap;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int height = 0;
		int width = 0;
		int numComponents = parent.getComponentCount();
		// Only the shown components take a gap, as in the layout.
		int shown = 0;
		Insets insets = parent.getInsets();

		synchronized (parent.getTreeLock()) {
		
			for (int i = 0; i < numComponents; i++)
			{
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension compSize = parent.getComponent(i).getPreferredSize();
					if (compSize.width > width) width = compSize.width;
					height += compSize.height;
					shown++;
				}
			}
		}

		// For example, three visible children 20 pixels tall with gap 3 need 60 + 6 = 66 pixels
		// before insets.
		if (shown > 0)
			height += (shown - 1) * this.gap;

		height += insets.top + insets.bottom;
		width += insets.left + insets.right;

		return new Dimension(width, height);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		synchronized(parent.getTreeLock())
		{
	
			int numComponents = parent.getComponentCount();
			if (numComponents == 0) return;
	
			Dimension size = parent.getSize();
			Insets insets = parent.getInsets();
	
	
	
			int x = insets.left;
			int y = insets.top;
			// Every child gets the full inner width whatever its preferred width.
			int w = size.width - (insets.right + insets.left);
			int h = 0;
			for (int i=0; i < numComponents; i++)
			{
				Component comp = parent.getComponent(i);
				// A hidden child takes no space and no gap, matching preferredLayoutSize.
				if (comp.isVisible()) {
					h = comp.getPreferredSize().height;
					// Only the child at the last index is stretched, so nothing stretches when
					// that child is hidden.
					if (this.stretchLastComponent && i == (numComponents - 1)) {
	
						// Fills from the current y down to the inner bottom edge but never shrinks
						// below the preferred height; e.g. a parent 200 high with no insets and y
						// at 120 gives at least 80.
						h = Math.max(h, size.height - (insets.bottom + y));
		
					}
					comp.setBounds(x, y, w, h);
					y += h + this.gap;
				}
			}
		}
	}

	public int getGap()
	{
		return this.gap;
	}

	public void setGap(int gap)
	{
		this.gap = gap;
	}

	public void setStretchLastComponent(boolean stretch)
	{
		this.stretchLastComponent = stretch;
	}

	public boolean isStretchLastComponent()
	{
		return this.stretchLastComponent;
	}
}
