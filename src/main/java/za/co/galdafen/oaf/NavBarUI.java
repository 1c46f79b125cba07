package za.co.galdafen.oaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicPanelUI;

import za.co.galdafen.utils.Copyright;

/**
 * Paints the background of the nav bar, the status panel and the work panel:
 * a gradient from the look and feel's "tertiary" to its "secondary" colour.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class NavBarUI extends BasicPanelUI {

	public NavBarUI() {
		super();
	}

	@Override
	public void update(Graphics g, JComponent c) {
		Color top = UIManager.getColor("tertiary");
		Color bottom = UIManager.getColor("secondary");
		if (top != null && bottom != null) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setPaint(new GradientPaint(0, 0, top, 0, c.getHeight(), bottom));
			g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		paint(g, c);
	}
}
