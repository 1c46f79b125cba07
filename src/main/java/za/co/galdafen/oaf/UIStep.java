package za.co.galdafen.oaf;

import javax.swing.Action;
import javax.swing.JComponent;

import za.co.galdafen.utils.Copyright;

/**
 * An interface to be implemented by a graphical representation of a step in a process.
 * 
 */
@Copyright("2006 Example Vendor. All rights reserved")
public interface UIStep {
	
	/**
	 * Returns the title of the step. This is displayed in various places in the application UI.
	 * 
	 * @return The title of this step.
	 */
	public String getTitle();
	
	/**
	 * Returns an array containing action groups for display in the "Tools" tab of the
	 * ribbon. Each action group will be displayed as a separate box with its own
	 * title - see {@link ActionGroup}. Any action that is disabled will be skipped.
	 * 
	 * @return An array of {@link ActionGroup}s relevant to this step.
	 */
	public ActionGroup[] getActionGroups();
	
	/**
	 * Returns an array containing tool actions for this step. If a particular action
	 * is disabled, it will be skipped. It is probably better to implement {@link #getActionGroups()}.
	 * 
	 * @return An array of tool actions relevant to this step.
	 */
	public Action[] getTools();
	
	/**
	 * @return The parent step to display when "Back" is chosen. If there is no
	 *         parent, return null.
	 */
	public UIStep getParentStep();
	
	/**
	 * Returns the step to navigate to when the user clicks "Back" or presses
	 * Alt+Left.
	 * 
	 * @return The previous step.
	 */
	public UIStep getPreviousStep();
	
	/**
	 * This is called immediately before this step is activated by the application.
	 * It gives the step a chance to prevent activation.
	 * 
	 * @return <code>true</code> to allow the activation to proceed,
	 *         false to cancel it.
	 */
	public boolean preValidate();
	
	/**
	 * Called by the application when this step is activated.
	 */
	public void activate();
	
	/**
	 * Called by the application when this step is deactivated.
	 */
	public void deactivate();
	
	/**
	 * Returns the Task associated with this step. This interface sets no rule on whether null is
	 * allowed, so implementations and their callers have to agree on it.
	 */
	public Task getCurrentTask();
	
	/**
	 * Called by the application to allow this step to update the states of any
	 * actions it may have. This method will be called somewhat frequently.
	 */
	public void updateActions();
	
	/**
	 * Returns the component that presents this step. This interface does not say whether the same
	 * instance must be returned on every call or whether a new one may be built each time.
	 */
	public JComponent getUI();
	
	/**
	 * @return An array containing shortcut actions for this step. These will be
	 *         available from the Application menu's "Shortcuts" submenu. Any
	 *         action that is disabled will be skipped. Entries may be null, in
	 *         which case they are treated as separator items.
	 */
	public Action[] getShortcuts();
	
	/**
	 * @return An array containing quick-key actions for this step. The actions
	 *         should correspond to the first parameters of members of the "top"
	 *         collection in the graph of steps. Those actions will be shown in
	 *         the Quick Keys pane to the left of the main window. Any action
	 *         that is disabled will be skipped. Entries may be null, in which
	 *         case they are treated as separator items.
	 */
	public Action[] getQuickKeys();
	
	/**
	 * This will be used by the Navigator to present the user with a description
	 * of what the step actually does. Relevance is defined primarily by the
	 * associations between a step and its Action members (if any), but this
	 * description may clarify matters further. This description serves as the
	 * tool tip for the button representing the UI step in the Navigator.
	 * 
	 * @return The description of this step.
	 */
	public String getDescription();
	
	/**
	 * Instructs this step to discard any data that has not yet been persisted.
	 * 
	 * @return <code>true</code> if the data was successfully discarded. <code>false</code>
	 * means that not all the data could be discarded because of some error. In this case,
	 * the program should either have a 'hard' discard or shutdown and restart.
	 */
	public boolean discard();
}
