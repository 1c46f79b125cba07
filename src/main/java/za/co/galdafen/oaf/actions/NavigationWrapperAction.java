package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import za.co.galdafen.oaf.Application;

/**
 * Wrapper for delegate actions that deal with navigation. Input to the application
 * should be blocked before the action is executed, and unblocked afterwards.
 */
public class NavigationWrapperAction extends AbstractAction {

    private Action delegate;

    public NavigationWrapperAction(Action delegate) {
        this.delegate = delegate;

        // Only the name is copied, and only once. Later name changes and the delegate's icon,
        // accelerator and enabled state are not carried over.
        putValue(Action.NAME, delegate.getValue(Action.NAME));
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Application.getInstance().getApplicationFrame().blockInput();

        // The finally block unblocks input even when the delegate throws; otherwise the frame
        // would stay blocked.
        try {
            delegate.actionPerformed(e);
        }
        finally {
            Application.getInstance().getApplicationFrame().allowInput();
        }
    }

    public Action getDelegate() {
        return delegate;
    }

}
