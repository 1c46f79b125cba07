/*
 * Checks a QueryExecutor's find on success and on failure, the preferences editor's tree and table
 * for the SYSTEM user's preference nodes, and the language confirmation dialog's owner and text.
 * The application is started once for the class; the failure test stops it, and the last test
 * starts it again.
 */
package za.co.galdafen.oaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.oaf.preferences.PreferencesEditorDialog;
import za.co.galdafen.oaf.query.Query;
import za.co.galdafen.oaf.query.QueryEvent;
import za.co.galdafen.oaf.query.QueryExecutor;
import za.co.galdafen.oaf.query.QueryListener;

/**
 * L13 and L14: queries behind a progress dialog, and the preferences editor.
 */
public class DialogsTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startApplication();
	}

	/**
	 * Each listener call records a short text, the row count on completion or the results on
	 * failure, so a test can check which method was called.
	 */
	private static QueryExecutor<String> executor(final AtomicReference<String> heard) {
		QueryExecutor<String> executor = new QueryExecutor<String>();
		executor.addQueryListener(new QueryListener<String>() {
			public void queryCompleted(QueryEvent<String> evt) {
				heard.set("completed " + evt.getResults().length);
			}

			public void queryFailed(QueryEvent<String> evt) {
				heard.set("failed " + evt.getResults());
			}
		});
		return executor;
	}

	@Test
	public void findReturnsTheQueryRowsAndTellsItsListener() {
		AtomicReference<String> heard = new AtomicReference<String>();
		// A query that returns two rows: find must hand them back and report "completed 2".
		String[] rows = executor(heard).find(new Query<String>() {
			public String[] executeQuery() {
				return new String[] { "SMITH", "JONES" };
			}

			public String getDescription() {
				return "Finding patients";
			}
		});
		assertArrayEquals(new String[] { "SMITH", "JONES" }, rows);
		assertEquals("completed 2", heard.get());
	}

	@Test
	public void aFailedQueryIsShownAndReportedAsFailed() throws Exception {
		final AtomicReference<String> heard = new AtomicReference<String>();
		// Starting from an empty array lets assertNull show that find really returned null.
		final AtomicReference<String[]> rows = new AtomicReference<String[]>(new String[0]);
		// The failing find runs on its own thread, so the test can close the Unexpected Error
		// dialog it brings up.
		Thread finder = new Thread() {
			public void run() {
				rows.set(executor(heard).find(new Query<String>() {
					public String[] executeQuery() throws SQLException {
						throw new SQLException("table locked");
					}

					public String getDescription() {
						return "Finding accounts";
					}
				}));
			}
		};
		finder.start();
		TestSupport.press(TestSupport.waitForDialog("Unexpected Error").getContentPane(), "Close");
		finder.join(20000);
		assertNull(rows.get());
		assertEquals("failed null", heard.get());
		TestSupport.stopApplication();
	}

	@Test
	public void thePreferencesEditorListsTheKeysOfTheUsersPreferences() throws Exception {
		// With no active session, the editor is expected to show the SYSTEM user's node, where
		// these preferences are written.
		za.co.galdafen.oaf.session.SessionManager.getInstance().setActiveSession(null);
		java.util.prefs.Preferences.userRoot().node("za/co/galdafen/users/SYSTEM/printing").put("copies", "2");
		// Ten extra nodes make the tree longer than ten rows, for the size check below.
		for (int i = 0; i < 10; i++)
			java.util.prefs.Preferences.userRoot().node("za/co/galdafen/users/SYSTEM/screen" + i).put("shown", "true");
		final PreferencesEditorDialog dialog = TestSupport.onEdt(new Callable<PreferencesEditorDialog>() {
			public PreferencesEditorDialog call() {
				PreferencesEditorDialog dialog = new PreferencesEditorDialog((Frame) null);
				JTree tree = TestSupport.find(dialog.getContentPane(), JTree.class).get(0);
				Object root = tree.getModel().getRoot();
				Object user = tree.getModel().getChild(root, 0);
				// Selecting the printing node must fill the table with its key and value.
				for (int i = 0; i < tree.getModel().getChildCount(user); i++) {
					Object child = tree.getModel().getChild(user, i);
					if ("printing".equals(child.toString()))
						tree.setSelectionPath(new TreePath(new Object[] { root, user, child }));
				}
				return dialog;
			}
		});
		JTable table = TestSupport.find(dialog.getContentPane(), JTable.class).get(0);
		assertEquals("copies", table.getValueAt(0, 0));
		assertEquals("2", table.getValueAt(0, 1));
		JTree tree = TestSupport.find(dialog.getContentPane(), JTree.class).get(0);
		// The tree must lay out more than ten rows and be taller than ten row heights.
		assertTrue(tree.getRowCount() > 10 && tree.getPreferredSize().height > 10 * tree.getRowBounds(0).height);
		dialog.dispose();
	}

	@Test
	public void theLanguageConfirmationNamesTheLanguageOnTheApplicationsFrame() throws Exception {
		final Frame frame = (Frame) TestSupport.startApplication().getApplicationFrame();
		LanguageConfirmationDialog dialog = TestSupport.onEdt(new Callable<LanguageConfirmationDialog>() {
			public LanguageConfirmationDialog call() {
				return new LanguageConfirmationDialog(frame, "AFRIKAANS");
			}
		});
		// The dialog must be owned by the frame passed in, and one label must ask about changing
		// the language to AFRIKAANS.
		assertSame(frame, dialog.getOwner());
		boolean named = false;
		for (JLabel label : TestSupport.find(dialog.getContentPane(), JLabel.class))
			named |= "Do you want to change the language to AFRIKAANS?".equals(label.getText());
		assertTrue(named);
		dialog.dispose();
	}
}
