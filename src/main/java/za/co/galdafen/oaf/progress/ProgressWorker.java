package za.co.galdafen.oaf.progress;

import java.util.Vector;

import javax.swing.JComponent;

import za.co.galdafen.oaf.BackgroundTask;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.event.ProgressEvent;
import za.co.galdafen.utils.event.ProgressListener;

/**
 * The work that a <code>ProgressDialog</code> runs off the event thread.
 * Subclasses implement <code>run()</code> and report through
 * <code>fireProgressUpdated</code>.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public abstract class ProgressWorker implements BackgroundTask {

	/** Set by the work when it fails. */
	protected boolean failed;

	/** The thread running the work, set by the dialog. */
	Thread thread;

	private Vector<ProgressListener> listeners = new Vector<ProgressListener>();

	/**
	 * @return a component the dialog shows above its progress bar, or null
	 */
	public JComponent getComponent() {
		return null;
	}

	public boolean isIndeterminate() {
		return false;
	}

	public boolean isInteruptable() {
		return false;
	}

	public void interupt() {
		if (thread != null)
			thread.interrupt();
	}

	public boolean failed() {
		return failed;
	}

	public int getPriority() {
		return Thread.NORM_PRIORITY;
	}

	public void addProgressListener(ProgressListener l) {
		listeners.add(l);
	}

	public void removeProgressListener(ProgressListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells every listener of the progress.
	 * @param percent the percentage done, -1 when unknown
	 * @param text the progress text
	 */
	protected void fireProgressUpdated(int percent, String text) {
		ProgressEvent evt = new ProgressEvent(this, percent, text);
		for (ProgressListener l : new Vector<ProgressListener>(listeners))
			l.progressUpdated(evt);
	}
}
