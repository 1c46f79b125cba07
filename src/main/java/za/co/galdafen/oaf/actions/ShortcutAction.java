/*
 * Runs another action and then disposes the dialog it was invoked from. Every other Action method
 * forwards to the wrapped action, so the name, icon, enabled state and property listeners are all
 * those of the wrapped action.
 */
package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JDialog;

public class ShortcutAction implements Action {

    private Action     shortcut;
    private JDialog    owner;

    public ShortcutAction(JDialog owner, Action shortcut) {
        this.owner = owner;
        this.shortcut = shortcut;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The dialog is disposed only after the wrapped action returns, so that action still runs
        // while its dialog is open.
        shortcut.actionPerformed(e);
        owner.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Action#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are registered on the wrapped action itself, so they also hear changes made to
        // it elsewhere.
        shortcut.addPropertyChangeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Action#getValue(java.lang.String)
     */
    public Object getValue(String key) {
        return shortcut.getValue(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
        return shortcut.isEnabled();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Action#putValue(java.lang.String, java.lang.Object)
     */
    public void putValue(String key, Object value) {
        // Values are written into the wrapped action, so anything put here is seen by every other
        // component using that same action; setEnabled below works the same way.
        shortcut.putValue(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Action#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        shortcut.removePropertyChangeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Action#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        shortcut.setEnabled(b);
    }

}
