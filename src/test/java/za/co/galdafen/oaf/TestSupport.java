package za.co.galdafen.oaf;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import za.co.galdafen.datamanager.ConnectionManager;

/**
 * Helpers of the tests: an in-memory database, the application started as
 * the program starts it, and finding and pressing what is on screen.
 */
public final class TestSupport {

	static {
		System.setProperty("galdafen.db.url", "jdbc:h2:mem:oaf;DB_CLOSE_DELAY=-1");
		System.setProperty("galdafen.monitordc", "false");
		File dir = new File(System.getProperty("java.io.tmpdir"), "oaf-test-" + System.nanoTime());
		dir.mkdirs();
		System.setProperty("app.dir", dir.getAbsolutePath());
		// the system preferences root that pom.xml names must exist, or Java falls back to its own
		new File("target", ".systemPrefs").mkdirs();
	}

	private TestSupport() {
	}

	/** Runs the statement with the parameters. */
	public static void sql(String statement, Object... parameters) throws Exception {
		Connection connection = ConnectionManager.getInstance().createConnection();
		try {
			PreparedStatement ps = connection.prepareStatement(statement);
			for (int i = 0; i < parameters.length; i++)
				ps.setObject(i + 1, parameters[i]);
			ps.executeUpdate();
		} finally {
			connection.close();
		}
	}

	/**
	 * Adds a user with the password ("secret" hashed) and the data sets, each
	 * given as id and name, with a practice of the same name.
	 */
	public static void addUser(String name, String... dataSets) throws Exception {
		sql("MERGE INTO GALDAFEN.USERS (LOGIN_NAME, PASSWORD_HASH, LANGUAGE) KEY (LOGIN_NAME)"
				+ " VALUES (?, LOWER(RAWTOHEX(HASH('SHA-256', 'secret'))), 'ENGLISH')", name);
		for (int i = 0; i < dataSets.length; i += 2) {
			sql("MERGE INTO GALDAFEN.DATA_SETS (ID, NAME) KEY (ID) VALUES (?, ?)", dataSets[i], dataSets[i + 1]);
			sql("MERGE INTO GALDAFEN.PRACTICES (DATA_SET_ID, NAME) KEY (DATA_SET_ID) VALUES (?, ?)", dataSets[i], dataSets[i + 1]);
			sql("MERGE INTO GALDAFEN.USER_DATA_SETS (LOGIN_NAME, DATA_SET_ID) KEY (LOGIN_NAME, DATA_SET_ID) VALUES (?, ?)", name, dataSets[i]);
		}
	}

	/**
	 * Starts the program's application unless it runs: the logon step shows.
	 */
	public static OfficeApplication startApplication() throws Exception {
		Application running = Application.getInstance();
		if (running instanceof OfficeApplication && running.isRunning())
			return (OfficeApplication) running;
		OfficeApplication application = new OfficeApplication();
		application.start();
		return application;
	}

	/** Shuts the application down when it runs. */
	public static void stopApplication() {
		Application running = Application.getInstance();
		if (running != null && running.isRunning())
			running.shutdown();
	}

	/** Starts the application on a thread of its own, as start-up may wait for the user. */
	public static Thread startInBackground() {
		Thread starter = new Thread("Start") {
			public void run() {
				try {
					new OfficeApplication().start();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		starter.start();
		return starter;
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Starts the work on the event thread without waiting, as a click does. */
	public static void later(Runnable work) {
		EventQueue.invokeLater(work);
	}

	/** Waits up to 20 s for a showing dialog whose title contains the text. */
	public static JDialog waitForDialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle() != null
						&& ((JDialog) window).getTitle().contains(title))
					return (JDialog) window;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog titled " + title);
	}

	/** Sets the field's text on the event thread, as typing does. */
	public static void setText(final javax.swing.text.JTextComponent field, final String text) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				field.setText(text);
				return null;
			}
		});
	}

	/** Presses the button with the text in the container, on the event thread. */
	public static void press(Container container, String text) throws Exception {
		final AbstractButton button = button(container, text);
		onEdt(new Callable<Void>() {
			public Void call() {
				button.doClick();
				return null;
			}
		});
	}

	/** Presses the button later, for a button that opens a modal dialog. */
	public static void pressLater(Container container, String text) throws Exception {
		final AbstractButton button = button(container, text);
		later(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	private static AbstractButton button(final Container container, final String text) throws Exception {
		return onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				for (AbstractButton button : find(container, AbstractButton.class))
					if (text.equals(button.getText()) || String.valueOf(button.getText()).contains(">" + text + "<"))
						return button;
				throw new AssertionError("No button " + text);
			}
		});
	}

	/** Every component of the type in the container, depth first. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	/** Waits up to 20 s for the condition. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out");
	}
}
