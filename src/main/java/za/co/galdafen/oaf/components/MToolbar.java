package za.co.galdafen.oaf.components;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import za.co.galdafen.utils.Copyright;

/**
 * A tool bar that also takes toggle actions.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MToolbar extends JToolBar {

	/**
	 * Adds a toggle button for the action.
	 * @return the button
	 */
	public AbstractButton addToggle(Action action) {
		JToggleButton button = new JToggleButton(action);
		button.setHorizontalTextPosition(JToggleButton.CENTER);
		button.setVerticalTextPosition(JToggleButton.BOTTOM);
		button.setFocusable(false);
		add(button);
		return button;
	}
}
