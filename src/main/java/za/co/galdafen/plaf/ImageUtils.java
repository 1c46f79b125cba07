package za.co.galdafen.plaf;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import za.co.galdafen.utils.Copyright;

/**
 * Image helpers of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * @return an icon that paints the given one half transparent
	 */
	public static Icon createTranslucentIcon(final Icon icon) {
		return new Icon() {
			public int getIconWidth() {
				return icon.getIconWidth();
			}

			public int getIconHeight() {
				return icon.getIconHeight();
			}

			public void paintIcon(Component c, Graphics g, int x, int y) {
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				icon.paintIcon(c, g2d, x, y);
				g2d.dispose();
			}
		};
	}
}
