package za.co.galdafen.oaf.usecase;

import java.awt.Point;

/**
 * Receives actions and popup requests raised from an InteractionNode by components that support
 * them.
 */
public interface Interactor {
	/**
	 * Execute an action.
	 * 
	 * @param source
	 * @param action
	 * @param id
	 */
	public void fireAction(InteractionNode source, String action, Long id);
	/**
	 * Show a popup menu in supported components.
	 * 
	 * @param source
	 * @param id
	 * @param invoker
	 * @param location Location in the invoker (can be null)
	 * 
	 * @return true Whether any popup menu was associated with the source component.
	 */
	public boolean showPopup(InteractionNode source, Long id, Object invoker, Point location);
}
