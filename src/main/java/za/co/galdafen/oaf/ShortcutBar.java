package za.co.galdafen.oaf;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import za.co.galdafen.utils.Copyright;

/**
 * The status panel's bar that lays out its tool bars side by side.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ShortcutBar extends JPanel {

	public ShortcutBar() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
	}
}
