package za.co.galdafen.oaf;

import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import za.co.galdafen.oaf.components.GlassComponent;
import za.co.galdafen.session.ClientSession;
import za.co.galdafen.utils.Copyright;

/**
 * 
 * The <code>ApplicationFrame</code> is a window that is the container 
 * for a running business application.
 * 
 * @see Application
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public abstract class ApplicationFrame extends JFrame {

    /**
     * Creates a new <code>ApplicationFrame</code>
     */
    protected ApplicationFrame() {
        // DISPOSE_ON_CLOSE is never reached through the close box, because processWindowEvent
        // keeps WINDOW_CLOSING away from JFrame.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setGlassPane(new GlassComponent());
    }

    /**
     * <b>Overriden:</b> A window closing event is not passed on to the 
     * <code>JFrame</code>. Instead the close is confirmed using 
     * {@link #close()} and, if confirmed, delegated to the 
     * {@link Application#shutdown()} method.
     */
    @Override
    protected void processWindowEvent(final WindowEvent e) {
        // Closing events stop here. Every other window event still goes to JFrame, so open,
        // activate and similar events behave normally.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (close()) {
                Application.getInstance().shutdown();
            }
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Asks the user to confirm exiting the application. If confirmed, 
     * {@link #cleanup()} is called.
     * 
     * @return <code>true</code> if the user confirmed the close
     */
    public final boolean close() {
        // The title text carries a format placeholder that is filled with the application name.
        String title = Messages.getString("ApplicationFrame.ExitTitle");
        title = String.format(title, Application.getInstance().getName());
        final int result =
            JOptionPane.showConfirmDialog(Application.getInstance().getApplicationFrame(),
                                          Messages.getString("ApplicationFrame.ExitPrompt"), title,
                                          JOptionPane.YES_NO_OPTION);
        // Anything but Yes counts as No, including closing the dialog with Escape or its close
        // box.
        if (result != JOptionPane.YES_OPTION) {
            return false;
        }
        // Cleanup runs before this returns true, so resources are freed before the caller starts
        // the application shutdown.
        cleanup();
        return true;
    }

    /**
     * Performs any last minute preparation before being displayed.
     */
    protected void prepare() {
    // do nothing
    }

    /**
     * Free any resources held by this frame.
     */
    protected abstract void cleanup();

    /**
     * Changes the current step to the specified one.
     * 
     * @param step <code>UIStep</code> to display
     */
    public abstract void setCurrentStep(UIStep step);

    /**
     * Gets the component that should get focus when no step UI is available.
     * 
     * @return The initial component
     */
    protected abstract JComponent getInitialComponent();

    /**
     * Disable client input by showing the glass pane.
     */
    public void blockInput() {
        // Input is blocked only for as long as the glass pane stays visible. allowInput must be
        // called to undo it.
        getGlassPane().setVisible(true);
    }

    /**
     * Enable client input by hiding the glass pane.
     */
    public void allowInput() {
        getGlassPane().setVisible(false);
    }

    public void setClientSession(final ClientSession clientSession) {
    // do nothing, optional
    }

}
