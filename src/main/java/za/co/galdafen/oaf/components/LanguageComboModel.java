/*
 * Combo box model of language names from the lookup table. Construction queries rows with
 * LOOKUP_TYPE 2 and locale 'en', sorted by name, and announces them as added. At design time
 * nothing is queried and the model stays empty.
 */
package za.co.galdafen.oaf.components;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.SwingWorker;

import za.co.galdafen.datamanager.ConnectionManager;
import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.SQLUtils;

public class LanguageComboModel extends AbstractListModel implements ComboBoxModel {
	private String[] languages;

	private String selectedItem;

	public LanguageComboModel () {
		initialize ();
	}
	
	private void initialize () {
		// In a GUI builder there is no database, so the list stays null and getSize reports 0.
		if (Beans.isDesignTime())
			return;
		
		SwingWorker<String[], Object> worker = new SwingWorker<String[], Object>() {

			@Override
			protected void done() {
				// get() returns the query result. A failure in doInBackground arrives here as an
				// ExecutionException and is shown to the user.
				try {
					languages = get ();
					if (languages != null)
						fireIntervalAdded(LanguageComboModel.this, 0, languages.length-1);
				}
				catch (InterruptedException e) {
					LogUtils.logException(e);
				}
				catch (ExecutionException e) {
					Application.showException (e);
				}
				super.done();
			}

			@Override
			protected String[] doInBackground () throws Exception {
				return getLanguages ();
			}
			
		};
		// run() performs the lookup on the calling thread, so the constructor does not return
		// before the query finishes.
		worker.run ();
	}
	
	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object anItem) {
		// Accepts only Strings and fires no selection event.
		selectedItem = (String) anItem;
	}

	public Object getElementAt(int index) {
		if (languages == null)
			return null;
		else 
			return languages [index];
	}

	public int getSize() {
		return languages == null ? 0 : languages.length;
	}

	private String[] getLanguages () throws SQLException {
		String[] ret = null;
		
		Connection connection = null;
		try {
			connection = ConnectionManager.getInstance().createReadOnlyConnection (); 

			// Only the first column of each row is used, converted through SQLUtils.fieldToString.
			Object[][] results = ConnectionManager.getInstance().executeQuery(
					connection,
					"SELECT NAME FROM GALDAFEN.LOOKUP " + 
					  "WHERE LOOKUP_TYPE=2 AND LOCALE = 'en' ORDER BY NAME");

			ret = new String [results.length];
			for (int i = 0; i < results.length; i++)
				ret [i] = SQLUtils.fieldToString (results [i][0]);
		} finally {
			if (connection != null) {
				// A failure to close is ignored, so it never replaces the result or an earlier
				// exception.
				try { connection.close (); } catch (SQLException e) { }
				connection = null;
			}
		}
		
		return ret;
	}

}
