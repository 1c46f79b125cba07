package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import za.co.galdafen.oaf.Application;

/**
 * Abstract action for removing an element from what would normally be a list of elements.
 * 
 */
public abstract class AbstractRemoveAction extends AbstractAction {
	
	/**
	 * Kept so the confirmation title and message can be filled in when the action runs.
	 */
	private String entityType;
	
	public AbstractRemoveAction(String entityType) {
		super();
		
		this.entityType = entityType;
		putValue(Action.NAME, String.format(Messages.getString("AbstractRemoveAction.Name"), entityType));
		putValue(Action.SHORT_DESCRIPTION, String.format(Messages.getString("AbstractRemoveAction.Tooltip"), entityType));
		if (!Beans.isDesignTime()) {
			putValue(Action.SMALL_ICON, Application.getInstance().getTinyIcon("list-remove.png"));
		}
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		setEnabled(false);		
	}
	
	
	/**
	 * Asks the user if he wants to remove the entity before calling {@link #doRemove()}.
	 */
	public void actionPerformed(ActionEvent e) {

		
		String title = String.format(Messages.getString("AbstractRemoveAction.MessageTitle"), entityType);
		String message = String.format(Messages.getString("AbstractRemoveAction.Message"), entityType);
		// Only an explicit Yes leads to doRemove. Any other answer leaves the entity untouched.
		int result = Application.showConfirmation(message, title);
		if (result == JOptionPane.YES_OPTION) {
			doRemove();
		}
	}
	
	/**
	 * Performs the removal. This class calls it only after the user has confirmed.
	 */
	protected abstract void doRemove();

}
