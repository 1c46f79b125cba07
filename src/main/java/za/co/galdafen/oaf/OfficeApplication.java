package za.co.galdafen.oaf;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.error.ErrorReporter;

import za.co.galdafen.session.ClientSession;
import za.co.galdafen.utils.Copyright;

/**
 * The application of the framework: it shows the logon step first, then its
 * home step. Started inside the framework's bundle by the Launcher.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class OfficeApplication extends Application {

	private UIStep homeStep;

	public OfficeApplication() {
		super(Messages.getString("OfficeApplication.Name"));
	}

	/**
	 * Starts the application on the logon step, and waits until it has shut
	 * down; then the program ends with its exit status.
	 */
	public static void main(String[] args) throws Exception {
		OfficeApplication application = new OfficeApplication();
		application.start();
		while (application.isRunning())
			Thread.sleep(500);
		System.exit(application.getExitStatus());
	}

	/**
	 * Shows the logon step, which leads to the home step.
	 */
	public void start() throws Exception {
		setInstance(this);
		startup(new LogonUIStep(getStartupStep()));
	}

	@Override
	protected UIStep getStartupStep() {
		if (homeStep == null) {
			homeStep = new AbstractUIStep(new SimpleTask(getName()), getName(), null) {

				private final JPanel ui = new JPanel();

				public JComponent getUI() {
					return ui;
				}
			};
		}
		return homeStep;
	}

	/**
	 * Reports errors by e-mail, sent from the active session's practice and user.
	 */
	@Override
	protected ErrorReporter getErrorReporter() {
		ClientSession session = getClientSession();
		String practice = session == null || session.getPractice() == null ? null : session.getPractice().getName();
		String user = session == null || session.getUser() == null ? null : session.getUser().getName();
		return new EmailErrorReporter(getApplicationFrame(), practice, user, null);
	}
}
