package za.co.galdafen.oaf.events;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import za.co.galdafen.utils.Copyright;

/**
 * Shows a popup menu where the mouse triggers it.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class PopupAdaptor extends MouseAdapter {

	private final JPopupMenu popup;

	public PopupAdaptor(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		checkPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		checkPopup(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		checkPopup(e);
	}

	/**
	 * Shows the menu at the event's point when the event is a popup trigger.
	 */
	protected void checkPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
