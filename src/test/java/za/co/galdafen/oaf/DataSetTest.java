/*
 * Checks how a logon picks the data set and practice. A user with one data set gets it at once, a
 * user with none is refused, and a user with several chooses one by id in a dialog, both at logon
 * and when switching later. The tests also check the dialog's choice after sorting, that setting
 * null empties the table model and tells its listeners, and that the language list keeps only
 * type-2 'en' lookups, in name order.
 */
package za.co.galdafen.oaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Frame;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import org.jdesktop.swingx.decorator.SortOrder;

import org.jdesktop.swingx.JXTable;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.oaf.components.LanguageComboModel;
import za.co.galdafen.oaf.session.SessionManager;
import za.co.galdafen.security.AuthenticationManager;
import za.co.galdafen.security.User;
import za.co.galdafen.session.ClientSession;

/**
 * P5, P6 and L9: data sets at logon, switching data sets, languages.
 */
public class DataSetTest {

	@BeforeClass
	public static void addUsers() throws Exception {
		// SOLO has one data set, MULTI has three whose practice names are out of order, and NOBODY
		// has none; each id is followed by its practice name.
		TestSupport.addUser("SOLO", "S1", "Solo Practice");
		TestSupport.addUser("MULTI", "M1", "Zeta Practice", "M2", "Alpha Practice", "M3", "Mid Practice");
		TestSupport.addUser("NOBODY");
	}

	private static User user(String name) throws Exception {
		return AuthenticationManager.getInstance().logon(name, "secret".toCharArray());
	}

	/** Logs on in the background, as the login service does, and returns its session. */
	private static AtomicReference<ClientSession> loginLater(final Application application, final User user) {
		final AtomicReference<ClientSession> session = new AtomicReference<ClientSession>();
		new Thread() {
			public void run() {
				// login runs off the test thread, so the test can answer the dialog it opens; the
				// result is stored in the reference.
				session.set(application.login(user, null));
			}
		}.start();
		return session;
	}

	@Test
	public void oneDataSetIsTakenAndItsPracticeBecomesTheActiveSessions() throws Exception {
		Application application = TestSupport.startApplication();
		ClientSession session = application.login(user("SOLO"), null);
		assertEquals("Solo Practice", session.getPractice().getName());
		assertEquals(session, SessionManager.getInstance().getActiveSession());
	}

	@Test
	public void aUserWithoutDataSetsIsRefused() throws Exception {
		Application application = TestSupport.startApplication();
		AtomicReference<ClientSession> session = loginLater(application, user("NOBODY"));
		TestSupport.press(TestSupport.waitForDialog("Error").getContentPane(), "OK");
		// Gives the login thread time to return after the error is dismissed, before checking that
		// it produced no session.
		Thread.sleep(500);
		assertNull(session.get());
	}

	@Test
	public void severalDataSetsAreChosenByTypingTheId() throws Exception {
		final Application application = TestSupport.startApplication();
		final AtomicReference<ClientSession> session = loginLater(application, user("MULTI"));
		JDialog dialog = TestSupport.waitForDialog("Select a Data Set");
		TestSupport.setText(TestSupport.find(dialog.getContentPane(), JTextField.class).get(0), "M3");
		TestSupport.press(dialog.getContentPane(), "OK");
		// login finishes on its own thread, so the test polls until it has returned a session.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return session.get() != null;
			}
		});
		assertEquals("Mid Practice", application.getClientSession().getPractice().getName());
	}

	@Test
	public void switchingTheDataSetMakesTheChosenPracticeActive() throws Exception {
		final Application application = TestSupport.startApplication();
		SessionManager.getInstance().setActiveSession(application.login(user("SOLO"), null));
		ClientSession multi = ClientSession.createClientSession();
		// A session for MULTI with no practice yet is made active, so the switch offers MULTI's
		// three data sets.
		multi.setContext(null, user("MULTI"));
		SessionManager.getInstance().setActiveSession(multi);
		// switchDataSet is queued to run later, so this thread is free to wait for its dialog and
		// answer it.
		TestSupport.later(new Runnable() {
			public void run() {
				application.switchDataSet();
			}
		});
		JDialog dialog = TestSupport.waitForDialog("Select a Data Set");
		TestSupport.setText(TestSupport.find(dialog.getContentPane(), JTextField.class).get(0), "M2");
		TestSupport.press(dialog.getContentPane(), "OK");
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ClientSession active = application.getClientSession();
				return active.getPractice() != null && "Alpha Practice".equals(active.getPractice().getName());
			}
		});
	}

	@Test
	public void theHighlightedDataSetIsChosenAfterSorting() throws Exception {
		final User multi = user("MULTI");
		final DataSetSelectionDialog dialog = TestSupport.onEdt(new Callable<DataSetSelectionDialog>() {
			public DataSetSelectionDialog call() {
				// The dialog is built, sorted and given its selection on the event thread, as
				// Swing requires.
				DataSetSelectionDialog dialog = new DataSetSelectionDialog((Frame) null, multi, false);
				JXTable table = TestSupport.find(dialog.getContentPane(), JXTable.class).get(0);
				// Sorting column 1 ascending puts Alpha Practice first, so selecting view row 0
				// must give M2 rather than the first data set added.
				table.setSortOrder(1, SortOrder.ASCENDING);
				table.getSelectionModel().setSelectionInterval(0, 0);
				return dialog;
			}
		});
		TestSupport.press(dialog.getContentPane(), "OK");
		assertEquals("M2", dialog.getSelectedDataSet().getId());

		DatasetTableModel model = new DatasetTableModel(false);
		model.setDataSets(AuthenticationManager.getInstance().getDataSetsForUser(multi));
		final AtomicReference<TableModelEvent> told = new AtomicReference<TableModelEvent>();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				told.set(e);
			}
		});
		// Setting null must empty the model and fire a table change event.
		model.setDataSets(null);
		assertEquals(0, model.getRowCount());
		assertNotNull(told.get());
	}

	@Test
	public void languagesAreListedInNameOrder() throws Exception {
		TestSupport.sql("DELETE FROM GALDAFEN.LOOKUP");
		// Three English language rows are inserted out of order; the type-1 row and the
		// Afrikaans-locale row must both be left out.
		for (String language : new String[] { "ZULU", "AFRIKAANS", "ENGLISH" })
			TestSupport.sql("INSERT INTO GALDAFEN.LOOKUP (LOOKUP_TYPE, LOCALE, NAME) VALUES (2, 'en', ?)", language);
		TestSupport.sql("INSERT INTO GALDAFEN.LOOKUP (LOOKUP_TYPE, LOCALE, NAME) VALUES (1, 'en', 'CASH')");
		TestSupport.sql("INSERT INTO GALDAFEN.LOOKUP (LOOKUP_TYPE, LOCALE, NAME) VALUES (2, 'af', 'ENGELS')");
		final LanguageComboModel model = new LanguageComboModel();
		// The model fills after it is built, so the test waits for rows before it checks the count
		// and the order.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return model.getSize() > 0;
			}
		});
		assertEquals(3, model.getSize());
		assertEquals("AFRIKAANS", model.getElementAt(0));
		assertEquals("ENGLISH", model.getElementAt(1));
		assertEquals("ZULU", model.getElementAt(2));
	}
}
