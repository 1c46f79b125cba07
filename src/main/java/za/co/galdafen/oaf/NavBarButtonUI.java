/*
 * Makes the button non-opaque with rollover on, then draws its own rounded background in paint
 * before BasicButtonUI paints the text and icon over it.
 */
package za.co.galdafen.oaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

import za.co.galdafen.utils.Copyright;

/**
 * Paints a nav bar button: its background as a rounded box, darker while
 * pressed and lighter under the mouse, then its text and icon.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class NavBarButtonUI extends BasicButtonUI {

	@Override
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		// Non-opaque, so Swing does not fill the whole rectangle and the parent shows at the
		// rounded corners; rollover must be enabled for isRollover to change.
		b.setOpaque(false);
		b.setRolloverEnabled(true);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		ButtonModel model = button.getModel();
		Color background = button.getBackground();
		// Pressed counts only while armed, so dragging the mouse off a held button drops back to
		// the rollover or plain colour.
		if (model.isPressed() && model.isArmed())
			background = background.darker();
		else if (model.isRollover())
			background = background.brighter();
		Graphics2D g2d = (Graphics2D) g;
		// The old antialias hint is restored after the box is drawn, so the text painted by
		// super.paint does not inherit it.
		Object oldAntialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(background);
		// Width and height minus one keep the outline inside the component's bounds; the corner
		// arcs are 8 pixels wide and high.
		g2d.fillRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 8, 8);
		g2d.setColor(background.darker());
		g2d.drawRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 8, 8);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
		super.paint(g, c);
	}
}
