/*
 * Routes comms session events to the Application. A disconnect while the application runs shows an
 * error and shuts it down. Commands 1 and 3 open a ShutdownDelayWindow through safeInvokeLater,
 * and every other command goes to handleMonitorCommand.
 */
package za.co.galdafen.oaf;

import za.co.galdafen.session.CommsSessionAdapter;
import za.co.galdafen.session.CommsSessionEvent;

final class CommsEventHandler extends CommsSessionAdapter {

    private Application application;

    public CommsEventHandler(final Application application) {
        this.application = application;
    }

    public void sessionDisconnected(final CommsSessionEvent evt) {
        // A disconnect after the application has stopped running is ignored, so no error dialog
        // appears and shutdown is not requested again.
        if (application.isRunning()) {
            Application.showError(Messages.getString("Application.DataCenterDiconnected"),
                                  Messages.getString("Application.CommunicationError"));
            application.shutdown();
        }
    }

    public void commandReceived(final CommsSessionEvent evt) {
        switch (evt.getCommand()) {
        // shutdown requests: show the delayed shutdown window
        case 1:
        case 3:
            Application.safeInvokeLater(new Runnable() {
                public void run() {
                    final ShutdownDelayWindow shutdownDelayWindow = new ShutdownDelayWindow();
                    // toFront is called both before and after the countdown starts so that the
                    // window stays above the others.
                    shutdownDelayWindow.setVisible(true);
                    shutdownDelayWindow.toFront();
                    shutdownDelayWindow.startCountDown();
                    shutdownDelayWindow.toFront();
                }
            });
            break;
        default:
            Application.getInstance().handleMonitorCommand(evt);
        }
    }
}
