package za.co.galdafen.oaf.query;

import java.awt.Window;
import java.sql.SQLException;
import java.util.Vector;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;

/**
 * This class is responsible for executing a query in a progress dialog.  Views interested in receiving notification
 * for completed queries should add themselves as queryListeners
 */
public class QueryExecutor<T> {

	/**
	 * Responsible for executing the query
	 *
	 */
	final class SearchWorker extends ProgressWorker {

		private Query<T> query = null;
		private T[] results;


		public SearchWorker(Query<T> query) {
			this.query = query;
		}

		public String getDescription() {
			return query.getDescription();
		}

		/**
		 * The query reports no progress, so the dialog shows indeterminate progress.
		 */
		public boolean isIndeterminate() {
			return true;
		}

		public void run() {
			try {
				results = query.executeQuery();
			} catch ( SQLException ex ) {
				Application.showException(ex);
				// Marks the worker failed so find() fires queryFailed instead of queryCompleted.
				// The results field stays null.
				failed = true;
			}
		}

		public T[] getResults() {
			return results;
		}
	}


	private Vector<QueryListener<T>> listeners = new Vector<QueryListener<T>>();
	private Window ownerWindow = null;

	/**
	 * Create a QueryExecutor w/ the application frame as the owner
	 */
	public QueryExecutor() {
		ownerWindow = Application.getInstance().getApplicationFrame();
	}

	/**
	 * Create a QueryExecutor with a custom owner.
	 * (Note the owner is used as the parent for the progress dialog
	 * 	used during query execution)
	 *
	 * @param owner
	 * 		The Window to be used as the owner
	 */
	public QueryExecutor(Window owner) {
		ownerWindow = owner;
	}


	public void addQueryListener(QueryListener<T> l) {
		listeners.add(l);
	}

	public void removeQueryListener(QueryListener<T> l) {
		listeners.remove(l);
	}

	/**
	 * Synchronized on the executor, so completed and failed notifications never interleave.
	 */
	private synchronized void fireQueryCompleted(T[] results) {
		QueryEvent<T> evt = new QueryEvent<T>(this, results);
		// Listeners are called in reverse order of registration, so the last one added hears
		// first.
		for (int i=listeners.size()-1; i>=0;i--)
			listeners.get(i).queryCompleted(evt);
	}

	private synchronized void fireQueryFailed() {
		QueryEvent<T> evt = new QueryEvent<T>(this, null);
		for (int i=listeners.size()-1; i>=0;i--)
			listeners.get(i).queryFailed(evt);
	}

	/**
	 * Execute the query using a SearchWorker in a ProgressDialog.
	 * Register a QueryListener in order to be informed when the query completed
	 *
	 * @param query The query to execute
	 * @return T array containing query results
	 */
	public T[] find(Query<T> query) {
		SearchWorker searchWorker = new SearchWorker(query);
		ProgressDialog dlg = new ProgressDialog(ownerWindow, searchWorker);
		dlg.doWork();
		// The results are read once doWork returns. Listeners and the caller get the same array.
		T[] results = searchWorker.getResults();
		if (searchWorker.failed())
			fireQueryFailed();
		else
			fireQueryCompleted(results);
		// This is null when the query failed.
		return results;
	}

}
