package za.co.galdafen.oaf.actions;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import za.co.galdafen.oaf.Application;

/**
 * An abstract class for changing the current target in a table or similar.
 * 
 * <h1>Properties</h1>
 * 
 * <table border='1'>
 * <tr>
 *   <th>Property</th>
 *   <th>Description</th>
 * </tr>
 * <tr>
 *   <td>Name</td>
 *   <td>Accepts entity type and inserts it into the name.</td>
 * </tr>
 * <tr>
 *   <td>Small Icon</td>
 *   <td><b>blank.png</b> (16x16)</td>
 * </tr>
 * <tr>
 *   <td>Accelerator Key</td>
 *   <td>Enter</td>
 * </tr>
 * 
 * </table>
 * 
 * 
 */
public abstract class AbstractChangeAction extends AbstractAction {
	
	/**
	 * Unlike the add and remove actions, this always loads its icon through the Application, so it
	 * needs a running Application even at design time. It starts disabled and is bound to plain
	 * Enter.
	 */
	public AbstractChangeAction(String entityType) {
		super();
		
		putValue(Action.NAME, String.format(Messages.getString("AbstractChangeAction.Name"), entityType));
		putValue(Action.SHORT_DESCRIPTION, String.format(Messages.getString("AbstractChangeAction.Tooltip"), entityType));
		putValue(Action.SMALL_ICON, Application.getInstance().getTinyIcon("blank.png"));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));	
		setEnabled(false);
	}
}
