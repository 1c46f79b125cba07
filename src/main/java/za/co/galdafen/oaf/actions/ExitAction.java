package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import za.co.galdafen.oaf.Application;

public class ExitAction extends AbstractAction {
	
	/**
	 * Constructor.
	 * 
	 */
	public ExitAction() {
		super(Messages.getString("ExitAction.Name"));
		
		putValue(Action.NAME, Messages.getString("ExitAction.Name"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("ExitAction.Tooltip"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
	}
	
	/**
	 * Closes the application frame (if any) and then calls {@link Application#shutdown()},
	 * unless the frame refuses to close.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// A frame that refuses to close stops the exit. With no frame, shutdown goes ahead
		// directly.
		if ((Application.getInstance().getApplicationFrame() != null) && !Application.getInstance().getApplicationFrame().close()) {
		    return;
		}
		Application.getInstance().shutdown();
	}
}
