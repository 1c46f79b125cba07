/*
 * Shows a short hint as a small popup with a curved left edge on the invoker's layered pane,
 * pinned to the top-right of the content pane. HintPopup holds the text, icon, alignments and
 * column count and fires a property change for each. The shared HintPopupUI reacts to these, lays
 * out text and icon with SwingUtilities.layoutCompoundLabel, and paints them. HintPopupBorder
 * draws the curved outline, and its insets match that geometry. Layout results live in static
 * rectangles shared by every popup, so layout, painting and sizing must all run on one thread.
 */
package za.co.galdafen.oaf.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import za.co.galdafen.plaf.LafManager;
import za.co.galdafen.plaf.MesGraphicsUtils;
import za.co.galdafen.plaf.MesUtils;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

@Copyright("2007 Northwind Claims (PTY) Ltd.")
public class HintPopup extends JComponent {

	public static final String PROPERTYNAME_COLUMNS = "columns";

	/**
	 * HintPopupUI. Shared UI delegate for all hint popups.
	 *
	 */
	private static final class HintPopupUI extends ComponentUI implements
			PropertyChangeListener {
		private static final Rectangle EMPTY_RECTANGLE = new Rectangle(0, 0, 0,
				0);

		public static final int PADDING = 2;

		private static final HintPopupUI ui = new HintPopupUI();

		public static ComponentUI createUI(JComponent c) {
			return ui;
		}

		public void installUI(JComponent c) {
			BasicHTML.updateRenderer(c, ((HintPopup) c).getText());

			installListeners((HintPopup) c);
		}

		private void installListeners(HintPopup popup) {
			popup.addPropertyChangeListener(this);
		}

		public void uninstallUI(JComponent c) {
			BasicHTML.updateRenderer(c, "");

			uninstallListeners((HintPopup) c);
		}

		private void uninstallListeners(HintPopup popup) {
			popup.removePropertyChangeListener(this);
		}

		/**
		 * Nothing is painted on a non-2D Graphics. When desktop hints exist, the current hints are
		 * saved through MesUtils and put back after painting, so the caller's graphics state is
		 * unchanged.
		 */
		public void paint(Graphics g, JComponent c) {
			// Only paints on a Graphics2D; applies the desktop font
			// rendering hints while painting if they are available
			if (g instanceof Graphics2D) {
				Graphics2D graphics2D = ((Graphics2D) g);
				Toolkit tk = Toolkit.getDefaultToolkit();
				RenderingHints desktopHints = (RenderingHints) tk
						.getDesktopProperty("awt.font.desktophints");

				RenderingHints oldHints = null;
				if (desktopHints != null) {
					oldHints = MesUtils.getRenderingHints(graphics2D,
							desktopHints, null);
					graphics2D.addRenderingHints(desktopHints);
					paintImpl(g, c);
					// Restore the hints
					graphics2D.setRenderingHints(oldHints);
				} else
					paintImpl(g, c);
			}
		}

		/**
		 * Depends on layout() filling paintViewR, paintTextR and paintIconR first; the text origin
		 * and the fill height are read from them.
		 */
		private void paintImpl(Graphics g, JComponent c) {
			HintPopup popup = (HintPopup) c;
			final FontMetrics fm = MesUtils.getFontMetrics(popup, g);

			final String clippedText = layout(popup, fm, c.getWidth(),
					c.getHeight());
			final String text = popup.getText();
			final Icon icon = popup.getIcon();

			final int textX = paintTextR.x;
			final int textY = paintTextR.y + fm.getAscent();

			final Color backgroundColor = LafManager.hintColor;

			final Color foregroundColor = Color.BLACK;

			g.setColor(backgroundColor);
			// paintViewR does not include the border - (see layout)
			final Insets insets = popup.getInsets(paintViewInsets);
			// The fill covers only the area inside the border insets; the border paints its own
			// curved region in the same background colour.
			g
					.fillRect(insets.left, insets.top, c.getWidth()
							- (insets.left + insets.right), paintViewR.height);

			if (icon != null)
				icon.paintIcon(c, g, paintIconR.x, paintIconR.y);

			if (text != null) {
				// When BasicHTML has installed a view, it renders the text and the plain string is
				// never drawn. The early return skips drawString.
				View v = (View) c.getClientProperty("html");
				if (v != null) {
					v.paint(g, paintTextR);
					return;
				}
			}
			g.setColor(foregroundColor);
			MesUtils.drawString(popup, g, clippedText, textX,
					textY);
		}

		/**
		 * Before invoking this method the caller must ensure the
		 * graphics's font is the same as that of the popup.
		 * 
		 * Client Properties recognised: html ( see BasicHTML renderer )
		 */
		private String layout(HintPopup popup, FontMetrics fm, int width,
				int height) {
			final Insets insets = popup.getInsets(paintViewInsets);

			final String text = popup.getText();
			final Icon icon = popup.getIcon();

			// Setup the display item coordinates

			paintViewR.x = insets.left + PADDING;
			paintViewR.y = insets.top;
			paintViewR.width = width - (insets.left + insets.right + PADDING+PADDING);
			paintViewR.height = height - (insets.top + insets.bottom);
			// Cleared so that values from an earlier layout cannot leak into this one.
			paintIconR.y = paintIconR.x = paintIconR.width = paintIconR.height = 0;
			paintTextR.y = paintTextR.x = paintTextR.width = paintTextR.height = 0;

			return layoutCL(popup, fm, text, icon, paintViewR, paintTextR,
					paintIconR);
		}

		public Dimension getMinimumSize(JComponent c) {
			// With an HTML view, the minimum width drops by the gap between the view's preferred
			// and minimum spans; plain text keeps the preferred size.
			Dimension d = getPreferredSize(c);
			View v = (View) c.getClientProperty("html");
			if (v != null) {
				d.width -= v.getPreferredSpan(View.X_AXIS)
						- v.getMinimumSpan(View.X_AXIS);
			}
			return d;
		}

		public Dimension getMaximumSize(JComponent c) {
			Dimension d = getPreferredSize(c);
			View v = (View) c.getClientProperty("html");
			if (v != null) {
				d.width += v.getMaximumSpan(View.X_AXIS)
						- v.getPreferredSpan(View.X_AXIS);
			}
			return d;
		}

		public Dimension getPreferredSize(JComponent c) {
			final HintPopup popup = (HintPopup) c;

			final String text = popup.getText();
			final Icon icon = popup.getIcon();

			Insets insets = popup.getInsets(viewInsets);

			Font font = popup.getFont();

			// dx and dy are the fixed overhead around the content. With the standard border, dx =
			// 20 + 4 + 2 + 2 = 28 and dy = 3 + 3 = 6.
			int dx = insets.left + insets.right + PADDING + PADDING;
			int dy = insets.top + insets.bottom;

			// Three cases. Nothing can be laid out, so the size is only the overhead. There is
			// text and a font, so the text is laid out with any icon. Or only an icon can be
			// measured.
			if (icon == null && (text == null || text != null && font == null))
				// Nothing displayed
				return new Dimension(dx, dy);
			else if (text != null && (icon == null || font != null)) {
				// Lay out the text together with the icon, if any
				final FontMetrics fm = popup.getFontMetrics(font);

				iconR.y = iconR.x = iconR.width = iconR.height = 0;
				textR.y = textR.x = textR.width = textR.height = 0;

				viewR.x = dx;
				viewR.y = dy;
				// An effectively unbounded view lets the text take its natural size. The x and y
				// offsets cancel out, because only the differences of the bounds are used.
				viewR.height = viewR.width = Short.MAX_VALUE;

				layoutCL(popup, fm, text, icon, viewR, textR, iconR);

				textR.height = Math.max(textR.height, fm.getHeight());
				// A positive column count sets a minimum text width of that many 'm' widths. For
				// example, 10 columns at 7 pixels per 'm' give at least 70 pixels, even for
				// shorter text.
				textR.width = Math.max(textR.width, (popup.getColumns() > 0) ? fm
						.charWidth('m') * popup.getColumns() : textR.width);

				// The union of the icon and text rectangles gives the content size before the
				// overhead is added.
				int x1 = Math.min(iconR.x, textR.x);
				int x2 = Math.max(iconR.x + iconR.width, textR.x + textR.width);
				int y1 = Math.min(iconR.y, textR.y);
				int y2 = Math.max(iconR.y + iconR.height, textR.y + textR.height);
				Dimension ret = new Dimension(x2 - x1, y2 - y1);

				ret.width += dx;
				ret.height += dy;

				return ret;
			} else {
				// Only the icon can be laid out
				return new Dimension(icon.getIconWidth() + dx, icon
						.getIconHeight()
						+ dy);
			}
		}

		protected String layoutCL(HintPopup popup, FontMetrics fontMetrics,
				String text, Icon icon, Rectangle viewR, Rectangle textR,
				Rectangle iconR) {
			// The text always sits centred vertically to the right of the icon, with a 2-pixel
			// gap. Only the overall alignment comes from the popup.
			return SwingUtilities.layoutCompoundLabel(popup,
					fontMetrics, text, icon, popup.getVerticalAlignment(), popup
							.getHorizontalAlignment(), SwingConstants.CENTER, // vertical
					// text position
					SwingConstants.RIGHT, // horizontal text position
					viewR, iconR, textR, 2);
		}

		// These rectangles are used in paint().
		private static final Rectangle paintIconR = new Rectangle();

		private static final Rectangle paintViewR = new Rectangle();

		private static final Rectangle paintTextR = new Rectangle();

		private static final Insets paintViewInsets = new Insets(0, 0, 0, 0);

		private static final Rectangle iconR = new Rectangle(
				EMPTY_RECTANGLE);

		private static final Rectangle viewR = new Rectangle(
				EMPTY_RECTANGLE);

		private static final Rectangle textR = new Rectangle(
				EMPTY_RECTANGLE);

		private static final Insets viewInsets = new Insets(0, 0, 0, 0);

		public int getBaseline(JComponent c, int width, int height) {
			// Called for the argument check that the superclass performs; its result is discarded.
			super.getBaseline(c, width, height);
			HintPopup label = (HintPopup) c;
			String text = label.getText();
			if (text == null || label.getFont() == null) {
				return -1;
			}
			FontMetrics fm = label.getFontMetrics(label.getFont());
			// Runs the same layout as painting at the given size, so the baseline matches where
			// the text is drawn.
			layout(label, fm, width, height);
			return paintTextR.y + fm.getAscent();
		}

		public Component.BaselineResizeBehavior getBaselineResizeBehavior(
				JComponent c) {
			super.getBaselineResizeBehavior(c);
			// The vertical alignment decides how the baseline moves when the popup is resized.
			switch (((HintPopup) c).getVerticalAlignment()) {
			case SwingConstants.CENTER:
				return Component.BaselineResizeBehavior.CENTER_OFFSET;
			case SwingConstants.TOP:
				return Component.BaselineResizeBehavior.CONSTANT_ASCENT;
			case SwingConstants.BOTTOM:
				return Component.BaselineResizeBehavior.CONSTANT_DESCENT;
			default:
				return Component.BaselineResizeBehavior.OTHER;
			}
		}

		/**
		 * Intentional use of LafManager.
		 * 
		 * @return the background color
		 */
		public static Color getBackground() {
			return LafManager.hintColor;
		}

		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();
			// BasicHTML.updateRenderer installs an HTML view client property when the text is HTML
			// and removes it otherwise. Rebuilding it on font and foreground changes keeps the
			// rendered style in step.
			if (name.equals("text") || name.equals("font")
					|| name.equals("foreground")) {
				// remove the old html view client property if one
				// existed, and install a new one if the text installed
				// into the HintPopup is html source.
				HintPopup popup = ((HintPopup) e.getSource());
				String text = popup.getText();
				BasicHTML.updateRenderer(popup, text);
			}
		}
	}

	/**
	 * HintPopupBorder class. Paints the curved outline of the popup.
	 * 
	 */
	private static final class HintPopupBorder extends AbstractBorder implements
			UIResource {
		public HintPopupBorder() {
			super();
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w,
				int h) {
			Color borderColor = MesGraphicsUtils.darker(c.getBackground());
			final Color oldColor = g.getColor();
			// Shrinking w and h by one keeps coordinates w and h on the component's last pixel row
			// and column.
			h--;
			w--;

			g.translate(x, y);

			Graphics2D g2d = (Graphics2D) g;
			Object oldAA = g2d
					.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// Fill To Left
			g2d.setColor(c.getBackground());
			// Even-odd winding makes the inner rectangle a hole. The fill then covers only the
			// border band, whose edges at 20, 3, w-4 and h-3 match the insets, and leaves the
			// interior to the UI.
			GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
			path.moveTo(0, 0);
			path.curveTo(10, 0, 10, h, 20, h);
			path.lineTo(w - 4, h);
			path.curveTo(w, h, w, h, w, h - 4);
			path.lineTo(w, 0); // Outlined Completely

			path.lineTo(0, 0);
			path.moveTo(20, 3);
			path.lineTo(20, h - 3);
			path.lineTo(w - 4, h - 3);
			path.lineTo(w - 4, 3);
			path.closePath();
			g2d.fill(path);

			// Stroke Around
			g2d.setColor(borderColor);
			// The outline swoops from the top-left corner down to the bottom at x 20, runs along
			// the bottom to a rounded bottom-right corner, and then goes up the right side. The
			// top edge is not stroked.
			path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			path.moveTo(0, 0);
			path.curveTo(10, 0, 10, h, 20, h);
			path.lineTo(w - 6, h);
			path.curveTo(w - 2, h, w, h - 2, w, h - 6);
			path.lineTo(w, 0);
			g2d.draw(path);

			// Antialiasing, translation and colour are restored so other painting on the same
			// Graphics is unaffected.
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);

			g.translate(-x, -y);
			g.setColor(oldColor);
		}

		public Insets getBorderInsets(Component c) {
			// Left side makes room for the curved edge of the border
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		/**
		 * These values must agree with the paths in paintBorder. The 20-pixel left inset leaves
		 * room for the curve.
		 */
		public Insets getBorderInsets(Component c, Insets insets) {
			insets.left = 20;
			insets.top = 3;
			insets.right = 4;
			insets.bottom = 3;
			return insets;
		}
	}

	private static final Font FONT;

	private String text = "";

	private Icon icon = null;

	private int verticalAlignment = SwingConstants.CENTER;

	private int horizontalAlignment = SwingConstants.LEADING;

	private int columns = 0;

	/**
	 * Creates a hint popup without a column width.
	 * 
	 */
	public HintPopup() {
		super();
		initialize();
	}

	/**
	 * Creates a simple hint popup with the given column width.
	 * 
	 * @param columns
	 */
	public HintPopup(int columns) {
		super();
		this.columns = columns;
		initialize();
	}

	private void initialize() {
		setUI(HintPopupUI.createUI(this));
		setBorder(new HintPopupBorder());
		setFocusable(false);
		// FONT is a shared 10-point plain Dialog font.
		setFont(FONT);
	}

	/**
	 * @return a value indicating the column width of the popup
	 * @beaninfo preferred: true bound: true attribute: visualUpdate true
	 *           description: The number of columns to display the text
	 */
	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		int oldValue = this.columns;
		this.columns = columns;
		if (oldValue != columns) {
			firePropertyChange(PROPERTYNAME_COLUMNS, oldValue, columns);
			// The preferred width depends on the column count, so a change needs a new layout as
			// well as a repaint.
			revalidate();
			repaint();
		}
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		int oldValue = this.horizontalAlignment;
		this.horizontalAlignment = horizontalAlignment;
		if (oldValue != horizontalAlignment) {
			firePropertyChange("horizontalAlignment", oldValue,
					horizontalAlignment);
			repaint();
		}
	}

	/**
	 * @see #setText(java.lang.String)
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text to display. HTML text is rendered through BasicHTML.
	 * 
	 * @param text
	 *            the text to display
	 */
	public void setText(String text) {
		String oldAccessibleName = null;
		if (accessibleContext != null)
			oldAccessibleName = accessibleContext.getAccessibleName();

		String oldValue = this.text;
		this.text = text;
		// The UI listens for this event and rebuilds the HTML view before the revalidate and
		// repaint below.
		firePropertyChange("text", oldValue, text);

		if (accessibleContext != null
				&& accessibleContext.getAccessibleName() != oldAccessibleName) {
			accessibleContext.firePropertyChange(
					AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
					oldAccessibleName, accessibleContext
							.getAccessibleName());
		}

		// Revalidates when either value is null or the text differs. Setting the same non-null
		// text again only fires the property event.
		if (text == null || oldValue == null || !(text.equals(oldValue))) {
			revalidate();
			repaint();
		}
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(int verticalAlignment) {
		int oldValue = this.verticalAlignment;
		this.verticalAlignment = verticalAlignment;
		if (oldValue != verticalAlignment) {
			firePropertyChange("verticalAlignment", oldValue, verticalAlignment);
			repaint();
		}
	}

	/**
	 * @see JComponent#getBackground()
	 */
	public Color getBackground() {
		// While HintPopupUI is installed, the hint colour from LafManager wins over any
		// setBackground value. The border's band fill, which reads getBackground, then matches the
		// interior.
		if (ui instanceof HintPopupUI) {
			return HintPopupUI.getBackground();
		}
		return super.getBackground();
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		Icon oldValue = this.icon;
		this.icon = icon;
		if (!Utils.equals(oldValue, icon)) {
			firePropertyChange("icon", oldValue, icon);
			revalidate();
			repaint();
		}
	}

	/**
	 * Shows the hint popup.
	 * 
	 * @param invoker
	 *            The relative component to which the popup is added.
	 */
	public void show(JComponent invoker, String text, Icon icon) {
		// If the invoker has no root pane, nothing is shown. A popup whose current parent is not
		// that null layered pane is still hidden and removed.
		Container parent = getParent();
		JRootPane rootPane = invoker.getRootPane();
		JLayeredPane layeredPane = null;
		Container contentPane = null;

		if (rootPane != null) {
			layeredPane = rootPane.getLayeredPane();
			contentPane = rootPane.getContentPane();
		}

		// True when the popup is not already on this layered pane. In that case it is hidden,
		// detached from any old parent, and re-added below.
		boolean newParent = !Utils.equals(parent, layeredPane);

		if (newParent) {
			if (parent != null) {
				setVisible(false);
				parent.remove(this);
			}
		}

		if (contentPane != null) {

			Point contentLocation = contentPane.getLocation();

			// Text and icon are set before the preferred size is read, because the bounds depend
			// on them.
			setText(text);
			setIcon(icon);

			int w = getPreferredSize().width;
			int h = getPreferredSize().height;
			// The popup is right-aligned with a 2-pixel gap at the top of the content pane. For
			// example, a content pane at (0, 22) that is 400 wide, with a preferred width of 98,
			// puts the popup at (300, 22).
			int x = contentLocation.x + contentPane.getWidth() - w - 2;
			int y = contentLocation.y;
			setBounds(x, y, w, h);

			if (newParent) {
				synchronized (layeredPane.getTreeLock()) {
					// Layer 250 lies between JLayeredPane's MODAL_LAYER (200) and POPUP_LAYER
					// (300). The add is made under the tree lock.
					layeredPane.add(this, Integer.valueOf(250));
				}
			}

			setVisible(true);
		}
	}

	static {
		FONT = new Font("Dialog", Font.PLAIN, 10);
	}

}
