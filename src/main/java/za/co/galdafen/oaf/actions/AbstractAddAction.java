package za.co.galdafen.oaf.actions;

import java.awt.event.KeyEvent;
import java.beans.Beans;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.Copyright;

/**
 * Abstract action for adding an element to what would normally be a list of elements.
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
 *   <td>Tooltip</td>
 *   <td>Accepts entity type and inserts it into the tooltip.</td>
 * </tr>
 * <tr>
 *   <td>Small Icon</td>
 *   <td><b>list-add.png</b> (16x16)</td>
 * </tr>
 * <tr>
 *   <td>Accelerator Key</td>
 *   <td>Insert</td>
 * </tr>
 * 
 * </table>
 * 
 * 
 */

@Copyright("2006 Example Vendor. All rights reserved")
public abstract class AbstractAddAction extends AbstractAction {
	
	/**
	 * Constructor.
	 * 
	 * @param entityType The type of entity being added.
	 */
	public AbstractAddAction(String entityType) {
		// Name and tooltip are message patterns with the entity type filled in. For example, a
		// type of "Item" fills the placeholder in both.
		super();
		
		putValue(Action.NAME, String.format(Messages.getString("AbstractAddAction.Name"), entityType));
		putValue(Action.SHORT_DESCRIPTION, String.format(Messages.getString("AbstractAddAction.Tooltip"), entityType));
		// The icon needs a running Application, so it is skipped when a GUI builder creates the
		// action at design time.
		if (!Beans.isDesignTime()) {
			putValue(Action.SMALL_ICON, Application.getInstance().getTinyIcon("list-add.png"));
		}
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		// Starts disabled. Whoever owns the action must enable it when adding becomes possible.
		setEnabled(false);
	}
	
	
}
