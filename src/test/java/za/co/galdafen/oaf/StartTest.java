/*
 * Drives the office application on the Swing event thread as a user would: logging on, quick keys,
 * Back, toggle tools, the main frame's remembered state, error reports by email, and exit. Tests
 * share the running application, because TestSupport.startApplication returns it while it runs.
 * Each test therefore sets the step it needs instead of relying on a fresh start. Swing work goes
 * through TestSupport.onEdt, buttons are found by their text and clicked, and conditions reached
 * on other threads are polled with waitFor for up to 20 seconds. A CLINIC user with one practice
 * is stored once before any test.
 */
package za.co.galdafen.oaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXLoginPane;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The program's start and main window: P1, P4, P7 to P9, P11 to P13.
 */
public class StartTest {

	@BeforeClass
	public static void addUser() throws Exception {
		// Stores user CLINIC with password secret and data set C1, whose practice is named Clinic
		// Practice.
		TestSupport.addUser("CLINIC", "C1", "Clinic Practice");
	}

	/** Shows the logon step, as the start does, and logs on through its pane. */
	static JXLoginPane logon(final Application application, final String user, final String password) throws Exception {
		// The step and pane are built and filled on the event thread. Login is pressed afterwards
		// from the test thread, so the click runs as a separate event. The logon step is given the
		// startup step, which the first test waits to see current after a successful logon.
		final JXLoginPane pane = TestSupport.onEdt(new Callable<JXLoginPane>() {
			public JXLoginPane call() {
				application.setUiStep(new LogonUIStep(application.getStartupStep()));
				// Takes the first login pane in the step's UI; an index error here means the step
				// shows none.
				JXLoginPane pane = TestSupport.find(application.getCurrentStep().getUI(), JXLoginPane.class).get(0);
				pane.setUserName(user);
				pane.setPassword(password.toCharArray());
				return pane;
			}
		});
		TestSupport.press(application.getApplicationFrame(), "Login");
		return pane;
	}

	/**
	 * Polls by identity for up to 20 seconds until the step is current, and fails with Timed out
	 * otherwise.
	 */
	static void waitForStep(final Application application, final UIStep step) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return application.getCurrentStep() == step;
			}
		});
	}

	@Test
	public void aKnownUserLogsOnToTheHomeStepWithThePracticeInTheTitleBar() throws Exception {
		// Stopped first so that startApplication builds a new application whose first step is the
		// logon step; a running one would be returned as it is.
		TestSupport.stopApplication();
		final OfficeApplication application = TestSupport.startApplication();
		assertTrue(application.getCurrentStep() instanceof LogonUIStep);
		// Logs on in lower case while the store holds CLINIC; the lastUser check below expects the
		// upper-case name to be remembered.
		logon(application, "clinic", "secret");
		waitForStep(application, application.getStartupStep());
		assertEquals("Clinic Practice", application.getClientSession().getPractice().getName());
		boolean shown = false;
		// Any label containing the practice name counts; where it sits in the content pane is not
		// checked.
		for (JLabel label : TestSupport.find(application.getApplicationFrame().getContentPane(), JLabel.class))
			shown |= label.getText() != null && label.getText().contains("Clinic Practice");
		assertTrue(shown);
		assertEquals("CLINIC", java.util.prefs.Preferences.userNodeForPackage(OfficeApplication.class).get("lastUser", null));
	}

	@Test
	public void aWrongPasswordShowsLoginFailedInThePane() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		// logon sets the logon step itself, so this works whatever step an earlier test left
		// current.
		final JXLoginPane pane = logon(application, "CLINIC", "wrong");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pane.getErrorMessage() != null && pane.getErrorMessage().contains("Login Failed");
			}
		});
		assertTrue(application.getCurrentStep() instanceof LogonUIStep);
	}

	@Test
	public void theApplicationMBeanIsRegisteredWhileItRuns() throws Exception {
		TestSupport.startApplication();
		ObjectName name = new ObjectName("za.co.galdafen.oaf:name=Application");
		// findMBeanServer(null) lists every registered server; only the first is checked.
		assertTrue(MBeanServerFactory.findMBeanServer(null).get(0).isRegistered(name));
	}

	/** A step with a button to focus and a Ctrl+K quick key. */
	private static class QuickKeyStep extends AbstractUIStep {
		/**
		 * Counts each run of the quick-key action.
		 */
		final AtomicInteger fired = new AtomicInteger();
		final JButton button = new JButton("Focus");
		final Action quickKey = new AbstractAction("Quick") {
			public void actionPerformed(ActionEvent e) {
				fired.incrementAndGet();
			}
		};

		QuickKeyStep(UIStep previous) {
			super(new SimpleTask("Quick"), "Quick", previous);
			// Binds Ctrl+K as the action's accelerator, the exact stroke
			// aQuickKeyWithCtrlFiresItsAction sends.
			quickKey.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK));
		}

		public JComponent getUI() {
			return button;
		}

		public Action[] getQuickKeys() {
			return new Action[] { quickKey };
		}
	}

	@Test
	public void aQuickKeyWithCtrlFiresItsAction() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		final QuickKeyStep step = new QuickKeyStep(null);
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				application.setUiStep(step);
				// The frame is brought forward and the button asked for focus, so the key event
				// has a focused owner. Focus arrives later, hence the wait below.
				application.getApplicationFrame().toFront();
				step.button.requestFocus();
				return null;
			}
		});
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == step.button;
			}
		});
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				Component source = step.button;
				// Dispatches the press straight through the focus manager; onEdt waits for it, so
				// the count can be checked on return.
				KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(new KeyEvent(source,
						KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_K,
						KeyEvent.CHAR_UNDEFINED));
				return null;
			}
		});
		assertEquals(1, step.fired.get());
	}

	@Test
	public void backAsksTheCurrentStepToDiscard() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		final AtomicInteger asked = new AtomicInteger();
		final QuickKeyStep first = new QuickKeyStep(null);
		// discard refuses the first time (asked becomes 1, and 1 > 1 is false) and agrees the
		// second time (2 > 1). So the first Back leaves second showing and the second Back goes to
		// first.
		final QuickKeyStep second = new QuickKeyStep(first) {
			public boolean discard() {
				asked.incrementAndGet();
				return asked.get() > 1;
			}
		};
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				// Both steps are shown in turn, so second is current with first behind it.
				application.setUiStep(first);
				application.setUiStep(second);
				return null;
			}
		});
		TestSupport.press(application.getApplicationFrame(), "Back");
		assertSame(second, application.getCurrentStep());
		TestSupport.press(application.getApplicationFrame(), "Back");
		assertSame(first, application.getCurrentStep());
		assertEquals(2, asked.get());
	}

	@Test
	public void aDisabledToggleToolCannotBeClicked() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		final Action lock = new AbstractAction("Lock") {
			public void actionPerformed(ActionEvent e) {
			}
		};
		// Disabled before the step exists, so the toggle button is created from a disabled action.
		lock.setEnabled(false);
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				application.setUiStep(new QuickKeyStep(null) {
					{
						// An instance initializer of the anonymous step adds the tool while the
						// step is built.
						addToggleTool(lock);
					}
				});
				return null;
			}
		});
		JToggleButton shown = null;
		// Picks the toggle button made from this action among all toggle buttons in the content
		// pane.
		for (JToggleButton button : TestSupport.find(application.getApplicationFrame().getContentPane(), JToggleButton.class))
			if (button.getAction() == lock)
				shown = button;
		assertFalse(shown.isEnabled());
	}

	@Test
	public void aFrameMinimizedFromMaximizedIsNotRememberedMinimized() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		Preferences stored = application.getApplicationPreferences().node("uiprefs").node("mainframe");
		// Records the frame as last maximized.
		stored.putInt("windowState", Frame.MAXIMIZED_BOTH);
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				// Reports the iconified and maximized bits together, as a frame minimised from
				// maximized does.
				DefaultApplicationFrame frame = new DefaultApplicationFrame() {
					public int getExtendedState() {
						return Frame.ICONIFIED | Frame.MAXIMIZED_BOTH;
					}
				};
				frame.cleanup();
				frame.dispose();
				return null;
			}
		});
		// NORMAL is read only if the key is missing; the expected MAXIMIZED_BOTH shows cleanup did
		// not store the iconified state.
		assertEquals(Frame.MAXIMIZED_BOTH, stored.getInt("windowState", Frame.NORMAL));
	}

	@Test
	public void theErrorPaneSendsAReportByEmail() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// The host and mail.smtp.port point the application's outgoing mail at this local
			// server.
			System.setProperty("galdafen.smtp.host", "localhost");
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			TestSupport.startApplication();
			// Shown with invokeLater because the error dialog is modal; opening it inside an onEdt
			// call would block until it closed.
			TestSupport.later(new Runnable() {
				public void run() {
					Application.showThrowable(null, "Disk full", new IllegalStateException("no space"));
				}
			});
			// Report Error is pressed later because sending ends in a further modal Message Sent
			// dialog.
			TestSupport.pressLater(TestSupport.waitForDialog("Unexpected Error").getContentPane(), "Report Error");
			// Waits up to 20 seconds for one message to arrive.
			assertTrue(smtp.waitForIncomingEmail(20000, 1));
			TestSupport.press(TestSupport.waitForDialog("Message Sent").getContentPane(), "OK");
			MimeMessage message = smtp.getReceivedMessages()[0];
			// The report must be multipart with more than one part, and its first part must hold
			// the exception's message.
			MimeMultipart parts = (MimeMultipart) message.getContent();
			assertTrue(parts.getCount() > 1);
			assertTrue(String.valueOf(parts.getBodyPart(0).getContent()).contains("no space"));
			// The error dialog stays open after sending and is closed here.
			TestSupport.press(TestSupport.waitForDialog("Unexpected Error").getContentPane(), "Close");
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void anExceptionOnTheEventThreadIsShownAndTheProgramKeepsRunning() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		TestSupport.later(new Runnable() {
			public void run() {
				// Thrown inside an event; the test expects the Unexpected Error dialog and a
				// program that is still running.
				throw new IllegalStateException("no printer");
			}
		});
		TestSupport.press(TestSupport.waitForDialog("Unexpected Error").getContentPane(), "Close");
		// The pause and the empty event-thread call let the closing, and any events it queued,
		// finish before the running state is read.
		Thread.sleep(500);
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
		assertTrue(application.isRunning());
	}

	@Test
	public void exitConfirmsAndShutsDown() throws Exception {
		final OfficeApplication application = TestSupport.startApplication();
		// pressLater, because Exit opens a modal confirmation.
		TestSupport.pressLater(application.getApplicationFrame().getContentPane(), "Exit");
		TestSupport.press(TestSupport.waitForDialog("Exit Office Application").getContentPane(), "Yes");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !application.isRunning();
			}
		});
		// A frame that is no longer displayable has been disposed.
		assertFalse(application.getApplicationFrame().isDisplayable());
	}
}
