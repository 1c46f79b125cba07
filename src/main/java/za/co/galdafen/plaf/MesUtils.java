/*
 * Text helpers that draw with antialiasing. drawString applies the desktop's font hints when the
 * toolkit provides them, or otherwise turns on text antialiasing. It draws the text and then puts
 * back the hints it changed, using getRenderingHints to save their current values. getFontMetrics
 * uses the component's font, or the graphics' font when the component has none.
 */
package za.co.galdafen.plaf;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JComponent;

import za.co.galdafen.utils.Copyright;

/**
 * Text drawing helpers of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesUtils {

	private MesUtils() {
	}

	public static FontMetrics getFontMetrics(JComponent c, Graphics g) {
		return c.getFontMetrics(c.getFont() != null ? c.getFont() : g.getFont());
	}

	/**
	 * Draws the text with the desktop's text antialiasing, else antialiased.
	 */
	public static void drawString(JComponent c, Graphics g, String text, int x, int baseline) {
		if (text == null)
			return;
		Graphics2D g2d = (Graphics2D) g;
		Map<?, ?> desktopHints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		RenderingHints oldHints;
		if (desktopHints != null) {
			// Saves the graphics' current values for just the keys the desktop hints are about to
			// change, so the restore at the end touches only those.
			oldHints = getRenderingHints(g2d, desktopHints, null);
			g2d.addRenderingHints(desktopHints);
		} else {
			oldHints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
					g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		g2d.setFont(c.getFont());
		g2d.drawString(text, x, baseline);
		// Merges the saved values back, reverting just the keys changed above.
		g2d.addRenderingHints(oldHints);
	}

	/**
	 * @return the graphics' current values of the keys of the hints, in saved
	 *         when it is given
	 */
	public static RenderingHints getRenderingHints(Graphics2D g2d, Map<?, ?> hints, RenderingHints saved) {
		if (saved == null)
			saved = new RenderingHints(null);
		else
			saved.clear();
		for (Object key : hints.keySet()) {
			RenderingHints.Key hintKey = (RenderingHints.Key) key;
			Object value = g2d.getRenderingHint(hintKey);
			// Keys with no current value are left out of the saved map.
			if (value != null)
				saved.put(hintKey, value);
		}
		return saved;
	}
}
