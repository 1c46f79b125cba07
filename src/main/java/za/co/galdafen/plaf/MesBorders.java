package za.co.galdafen.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

import za.co.galdafen.utils.Copyright;

/**
 * Borders of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesBorders {

	private MesBorders() {
	}

	/**
	 * @return the border that frames a window
	 */
	public static Border getFrameBorder() {
		return BorderFactory.createLineBorder(UIManager.getColor("primary"), 2);
	}

	/**
	 * A one pixel line in the border colour, around a one pixel gap.
	 */
	public static class StandardBorder extends AbstractBorder {

		public StandardBorder() {
		}

		protected Color getBorderColor(Component c) {
			return UIManager.getColor("secondary");
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			g.setColor(getBorderColor(c));
			g.drawRect(x, y, width - 1, height - 1);
		}

		public Insets getBorderInsets(Component c) {
			return new Insets(2, 2, 2, 2);
		}
	}
}
