/*
 * Lays out a single row of components whose widths follow the columns of a Swing TableColumnModel.
 * A component added with a Constraint naming a column and span gets the summed width of those
 * columns less one pixel; any other component uses its preferred width. Adding a constrained
 * component registers handler on each column it spans, and a width change there queues
 * containerRepainter on the event thread to invalidate, relay out and repaint the container.
 * preferredLayoutSize caches its result in prefSize, which invalidateLayout clears and
 * layoutContainer reads for the row height.
 */
package za.co.galdafen.oaf.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import za.co.galdafen.utils.Copyright;

@Copyright("2007 Acme Widgets")
public class TableMirrorLayout implements LayoutManager2 {
	
	/**
	 * columnIndex is the first column passed to getColumn and colSpan counts how many columns from
	 * there are summed; the default USE_COMPONENT_SIZE marks a component that keeps its preferred
	 * width.
	 */
	public static final class Constraint
	{
		public static final int USE_COMPONENT_SIZE = Integer.MIN_VALUE;
		
		public int columnIndex = USE_COMPONENT_SIZE;
		public int colSpan = 1;
		
		public Constraint()
		{
		}
		
		public Constraint(int columnIndex)
		{
			this.columnIndex = columnIndex;
		}
		
		public Constraint(int columnIndex, int numColumns)
		{
			this.columnIndex = columnIndex;
			colSpan = numColumns;
		}
	}
	
	private Container container;
	private TableColumnModel columnModel;
	/**
	 * Weak keys let a component that is no longer referenced elsewhere leave the map without
	 * removeLayoutComponent; a null value marks a component added by name, which is sized at its
	 * preferred width.
	 */
	private final WeakHashMap<Component,Constraint> componentMap = new WeakHashMap<Component,Constraint>(5);
	private Dimension prefSize;
	private Insets insets;
	
	/**
	 * Runs on the event thread after a mirrored column's width changes: it invalidates the
	 * container, lays it out directly and repaints it so children follow the new column widths.
	 */
	private Runnable containerRepainter = new Runnable() {
		public void run() {
			container.invalidate();
			layoutContainer(container);
			container.repaint();
		}
	};
	
	private PropertyChangeListener handler = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) 
		{
			if (evt.getPropertyName().equals("width")
					&& (evt.getSource() instanceof TableColumn))
			{
				TableColumn column = (TableColumn)evt.getSource();
				
				// Scans the map under the container's tree lock, the same lock the layout methods
				// hold.
				synchronized (container.getTreeLock()) {
				
	
					Set<Map.Entry<Component,Constraint>> entries = componentMap.entrySet();
					for (Map.Entry<Component,Constraint> entry : entries) {
						Constraint constraint = entry.getValue();
						if (constraint == null)
							continue;
						// A component matches when the changed column's model index lies in
						// [columnIndex, columnIndex + colSpan), e.g. columnIndex 2 with colSpan 2
						// matches indexes 2 and 3; the first match queues one full relayout and
						// the loop stops, since that relayout covers every component.
						if (constraint.columnIndex <= column.getModelIndex()
								&& constraint.columnIndex + constraint.colSpan > column.getModelIndex()) {
							
							// column width has changed.  resize & repaint components.
							Component comp = entry.getKey();
							Rectangle bounds = getComponentBounds(comp, false);
							bounds.width = (Integer)evt.getNewValue();
							EventQueue.invokeLater(containerRepainter);
							break;
						}
					}
				}
			}
		}
	};
	
	public TableMirrorLayout(Container container, TableColumnModel columnModel)
	{
		this.container = container;
		this.columnModel = columnModel;
	}

	public void addLayoutComponent(String name, Component comp) {
		// A name-based add carries no constraint, so no column listener is registered and the
		// component keeps its preferred width.
		componentMap.put(comp, null);
	}

	/**
	 * Places visible children left to right, starting inside both the parent's insets and any
	 * extra insets from setInsets. Each child starts one pixel after the previous child's width,
	 * and that pixel restores the one taken off in getComponentBounds. For example, a span of
	 * columns 80 and 40 is 119 wide and moves x on by 120, keeping edges in step with the table.
	 */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			
			Insets parentInsets = parent.getInsets();
			Insets myInsets = insets==null?ZERO_INSETS:insets;
		
			int numComponents = parent.getComponentCount();
			if (numComponents == 0)
				return;
	
			int x = parentInsets.left + myInsets.left;
			int y = parentInsets.top + myInsets.top;
			for (int i = 0; i < numComponents; i++)
			{
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Rectangle bounds = getComponentBounds(comp, false);
					Dimension p = prefSize;
					if (p==null) {
						// With no cached size, a preferred size set explicitly on the parent wins
						// over a computed one; the row height is then at least that height.
						p=parent.isPreferredSizeSet()?parent.getPreferredSize():preferredLayoutSize(parent);
					}
					comp.setBounds(x, y, Math.max(0,bounds.width), Math.max(bounds.height, p.height));
					x+=bounds.width+1;
					// Validating lets a child container lay out its own contents at the new
					// bounds.
					comp.validate();
				}
			}
		}		
	}
	
	/**
	 * preferred chooses the columns' preferred widths for sizing or their current widths for
	 * layout; the height is always the component's preferred height.
	 */
	private Rectangle getComponentBounds(Component comp, boolean preferred) {
		Rectangle bounds=new Rectangle(0,0);
		
		Constraint constraint = componentMap.get(comp);
		Dimension prefSize = comp.getPreferredSize();
		bounds.height = prefSize.height;
		if (constraint != null
				&& constraint.columnIndex != Constraint.USE_COMPONENT_SIZE) {
			
			bounds.width = 0;
			
			for (int i=0; i < constraint.colSpan; i++) {
				TableColumn column = columnModel.getColumn(constraint.columnIndex+i);
				bounds.width += preferred?column.getPreferredWidth():column.getWidth();
			}
			
			// One pixel is taken off the summed width, floored at 0, so widths 75 and 50 give 124.
			bounds.width = Math.max(0,--bounds.width);
		}
		else {
			bounds.width = prefSize.width;
		}
		return bounds;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * Sums widths using the columns' preferred widths rather than their current widths and takes
	 * the tallest visible child; the result is also stored in prefSize for layoutContainer.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		prefSize = new Dimension(0,0);
		int width=0;
		int height=0;
		synchronized (parent.getTreeLock()) {
			int numComponents = parent.getComponentCount();
			for (int i=0; i < numComponents; i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible())
				{
					Rectangle bounds = getComponentBounds(comp,true);
					width+=bounds.width;
					height = Math.max(height, bounds.height);
				}
			}
		}
		
		Insets insets = parent.getInsets();
		prefSize.width = insets.left + insets.right + width;
		prefSize.height = insets.top + insets.bottom + height;
		
		return prefSize;
	}
	
	/**
	 * Used by layoutContainer while setInsets has not supplied insets.
	 */
	private static final Insets ZERO_INSETS = new Insets(0,0,0,0);

	/**
	 * Detaches handler from every column this component spanned before forgetting it, undoing what
	 * addLayoutComponent registered.
	 */
	public void removeLayoutComponent(Component comp) {
		Constraint constraint = componentMap.get(comp);
		if (constraint != null
				&& constraint.columnIndex != Constraint.USE_COMPONENT_SIZE) {
		
			for (int i=0; i < constraint.colSpan; i++) {
				TableColumn tableColumn = columnModel.getColumn(constraint.columnIndex+i);
				tableColumn.removePropertyChangeListener(handler);
			}		
		}
		componentMap.remove(comp);
	}
	
	

	public void addLayoutComponent(Component comp, Object constraints) {
		// The constraints must be a Constraint or null; any other type throws ClassCastException
		// here.
		Constraint constraint = (Constraint)constraints;
		if (constraint != null
				&& constraint.columnIndex != Constraint.USE_COMPONENT_SIZE) {
			for (int i=0; i < constraint.colSpan; i++) {
				TableColumn tableColumn = columnModel.getColumn(constraint.columnIndex+i);
				tableColumn.addPropertyChangeListener(handler);
			}
		}
		componentMap.put(comp, constraint);		
	}

	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	/**
	 * Clearing the cache makes the next layoutContainer take the row height from a fresh preferred
	 * size.
	 */
	public void invalidateLayout(Container target) {
		prefSize=null;
	}

	/**
	 * The width may grow without limit, while the height stays at the preferred height.
	 */
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, preferredLayoutSize(target).height);
	}

	public void setInsets(Insets insets) {
		this.insets = insets;
	}

}
