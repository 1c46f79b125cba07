package za.co.galdafen.oaf;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;

import za.co.galdafen.utils.Copyright;

/**
 * Logical group of {@link Action}s in the user interface
 * 
 * 
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ActionGroup {

    /**
     * Actions keep their insertion order, and the same action can be held more than once.
     */
    private ArrayList<Action> actions;
    private String name;

    /**
     * Creates a new action group with no name
     */
    public ActionGroup() {
        this(null);
    }

    /**
     * Creates a new action group with the given name
     * 
     * @param name
     */
    public ActionGroup(final String name) {
        this.name = name;
        actions = new ArrayList<Action>();
    }

    /**
     * Gets an array of the actions contained in this group
     * 
     * @return Array of <code>Action</code>s
     */
    public Action[] getActions() {
        final Action[] ret = new Action[actions.size()];
        actions.toArray(ret);
        return ret;
    }

    /**
     * Adds an action to this group
     * 
     * @param a The <code>Action</code> to be added
     */
    public void addAction(final Action a) {
        actions.add(a);
    }

    /**
     * Removes an action from this group
     * 
     * @param a The <code>Action</code> to removed
     */
    public void removeAction(final Action a) {
        // Removes only the first matching entry when an action was added more than once.
        actions.remove(a);
    }

    /**
     * Removes all actions from this group
     */
    public void removeAllActions() {
        actions.clear();
    }

    /**
     * Applies the same enabled state to every action in the group. An empty group does nothing.
     */
    public void setEnabled(final boolean enabled) {
        if (actions != null) {
            final Iterator<Action> iter = actions.iterator();
            while (iter.hasNext()) {
                final Action action = iter.next();
                action.setEnabled(enabled);
            }
        }
    }

    /**
     * Gets the name of this group
     * 
     * @return This group's name as <code>String</code>
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the number of actions in this group. Equivalent to calling 
     * <code>getActions().length</code>
     * 
     * @return number of <code>Action</code>s in this group
     */
    public int size() {
        return actions.size();
    }
}
