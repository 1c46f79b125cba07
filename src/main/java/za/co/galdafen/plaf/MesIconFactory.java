/*
 * Paints a 13-pixel square check box icon in order: background, border, then a tick when
 * shouldDrawTick allows it. Each step is a protected method that a subclass can replace. Colours
 * come from UIManager keys such as "primary", "control" and "secondaryText".
 */
package za.co.galdafen.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.UIManager;

import za.co.galdafen.utils.Copyright;

/**
 * Icons of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesIconFactory {

	private MesIconFactory() {
	}

	/**
	 * The check box icon: a background, a border and, when selected, a tick.
	 */
	public static class CheckBoxIcon implements Icon {

		private static final int SIZE = 13;

		public CheckBoxIcon() {
		}

		public int getIconWidth() {
			return SIZE;
		}

		public int getIconHeight() {
			return SIZE;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The cast requires the component to be an AbstractButton; any other component throws
			// ClassCastException.
			ButtonModel model = ((AbstractButton) c).getModel();
			Graphics2D g2d = (Graphics2D) g;
			int width = getIconWidth();
			int height = getIconHeight();
			drawBackground(c, g2d, x, y, width, height);
			drawBorder(c, g2d, x, y, width, height);
			// The tick is inset 2 pixels on each side, so with SIZE 13 it fits a 9 by 9 box at
			// x+2, y+2.
			if (shouldDrawTick(c, model))
				paintTick(c, g, x + 2, y + 2, width - 4, height - 4, model);
		}

		protected void drawBackground(Component c, Graphics2D g, int x, int y, int width, int height) {
			g.setColor(c.isEnabled() ? Color.WHITE : UIManager.getColor("control"));
			g.fillRect(x, y, width, height);
		}

		protected void drawBorder(Component c, Graphics2D g, int x, int y, int width, int height) {
			g.setColor(UIManager.getColor("primary"));
			// One is taken off the width and height because drawRect covers one pixel more than
			// its size, which keeps the outline inside the 13 pixels.
			g.drawRect(x, y, width - 1, height - 1);
		}

		protected boolean shouldDrawTick(Component c, ButtonModel model) {
			return model.isSelected();
		}

		protected Color getTickColor(Component c, ButtonModel model) {
			return model.isEnabled() ? UIManager.getColor("secondaryText") : Color.GRAY;
		}

		protected void paintTick(Component c, Graphics g, int x, int y, int width, int height, ButtonModel model) {
			Graphics2D g2d = (Graphics2D) g;
			Stroke oldStroke = g2d.getStroke();
			Object oldAntialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2d.setColor(getTickColor(c, model));
			// With a 9 by 9 box at 2,2, midX is 5 and bottom is 10. The strokes run from (2,6) to
			// (5,10) and on to (10,2).
			int midX = x + width / 3;
			int bottom = y + height - 1;
			g2d.drawLine(x, y + height / 2, midX, bottom);
			g2d.drawLine(midX, bottom, x + width - 1, y);
			// The stroke and antialiasing hint are restored because this is the caller's Graphics,
			// not a copy.
			g2d.setStroke(oldStroke);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
		}
	}
}
