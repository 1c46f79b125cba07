/*
 * Lays out each child at the x and y of its stored Rectangle, shifted by the parent's insets, and
 * fills a zero width or height from the child's preferred size. Preferred and minimum size are the
 * smallest box that encloses every child placed this way, plus the insets. Constraints are kept in
 * a map keyed by component. A child added by name, or never registered, sits at 0,0 at its
 * preferred size.
 */
package za.co.galdafen.oaf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import za.co.galdafen.utils.Copyright;

/**
 * Places each component at the Rectangle given as its constraints; a width
 * or height of 0 means the component's preferred one. The preferred size
 * bounds all components.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class AbsoluteLayout implements LayoutManager2 {

	private final Map<Component, Rectangle> constraints = new HashMap<Component, Rectangle>();

	public void addLayoutComponent(Component comp, Object constraint) {
		// The constraint is copied, so changing the caller's Rectangle later does not move the
		// component. A constraint that is not a Rectangle fails the cast.
		constraints.put(comp, new Rectangle((Rectangle) constraint));
	}

	public void addLayoutComponent(String name, Component comp) {
		constraints.put(comp, new Rectangle());
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private Rectangle getBounds(Component comp) {
		Rectangle bounds = constraints.get(comp);
		// Works on a copy so that filling in preferred sizes never overwrites the stored zero. The
		// size therefore keeps following the child's preferred size.
		bounds = bounds == null ? new Rectangle() : new Rectangle(bounds);
		Dimension preferred = comp.getPreferredSize();
		if (bounds.width == 0)
			bounds.width = preferred.width;
		if (bounds.height == 0)
			bounds.height = preferred.height;
		return bounds;
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		for (Component comp : parent.getComponents()) {
			Rectangle bounds = getBounds(comp);
			comp.setBounds(insets.left + bounds.x, insets.top + bounds.y, bounds.width, bounds.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component comp : parent.getComponents()) {
			Rectangle bounds = getBounds(comp);
			// Extent is each child's far edge. For example, a child at x 10 with width 0 and
			// preferred width 50 reaches 60.
			width = Math.max(width, bounds.x + bounds.width);
			height = Math.max(height, bounds.y + bounds.height);
		}
		Insets insets = parent.getInsets();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
