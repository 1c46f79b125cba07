package za.co.galdafen.oaf.progress;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.layout.ButtonAreaLayout;
import za.co.galdafen.utils.event.ProgressEvent;
import za.co.galdafen.utils.event.ProgressListener;

/**
 * The ProgressDialog provides a standardized show-progress dialog, 
 * with a progress bar. The progress bar updates its progress based 
 * on the progress set in the worker.
 * <br>
 * The dialog should be created with a reference to a class that does 
 * the actual work, which inherits from <code>ProgressWorker</code>.
 */

public class ProgressDialog extends JDialog {

	private JProgressBar progressBar;
	private JLabel progressLabel;
	private ProgressWorker worker;
	private ProgressListener progressListener;

	/**
	 * Constructs a ProgressDialog given a worker. The owner frame will be 
	 * <code>Application.getInstance().getApplicationFrame()</code>
	 * @param worker the worker to do work
	 */	
	public ProgressDialog(ProgressWorker worker) {
		this(Application.getInstance().getApplicationFrame(), worker);
	}
	
	/**
	 * Constructs a ProgressDialog given an owner and a worker.
	 * @param owner the owner of the dialog
	 * @param worker the worker to do work
	 */	
	public ProgressDialog(Window owner, ProgressWorker worker) {
		super(owner, worker.getDescription());
		// Because the dialog is modal, setVisible(true) blocks until workDone disposes it, which
		// is what makes doWork return only after the work has finished.
		setModal(true);
		this.worker = worker;
		getContentPane().setLayout(new BorderLayout());
		((JPanel)getContentPane()).setBorder(new EmptyBorder(5,5,5,5));
		// create a progress bar and format it, in a panel
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(2,2));
		getContentPane().add(panel, BorderLayout.CENTER);
		// add the custom component from the worker
		JComponent comp = worker.getComponent();
		if (comp != null)
			panel.add(comp, BorderLayout.CENTER);
		// Starts as a single space so the label keeps its text height before the first progress
		// text arrives.
		panel.add(progressLabel = new JLabel(" "), BorderLayout.SOUTH);
		progressBar = new JProgressBar(0, 100);
		progressBar.setPreferredSize(new Dimension(250,15));
		progressBar.setIndeterminate(worker.isIndeterminate());
		
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout(2,2));
		
		if (worker.isInteruptable()) {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new ButtonAreaLayout());
			JButton cancelButton = new JButton("Cancel");
			cancelButton.setMnemonic('c');
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ProgressDialog.this.worker.interupt();
				}
			});
			buttonPanel.add(cancelButton);
			southPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		
		southPanel.add(progressBar, BorderLayout.CENTER);
		
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		pack();
        setLocationRelativeTo(getOwner());
	}
	
	/**
	 * Executes the task using the ProgressWorker, and sets the progress listener
	 */
	public void doWork() {
		Runnable runnable = new Runnable() {
			public void run() {
				// The worker must be started before setVisible, since that call blocks for a modal
				// dialog.
				startWork();
				setVisible(true);
			}
		};
		// I need the control to come back here directly,
		// so I need to wait until its finished
		if (EventQueue.isDispatchThread()) {
			// Runs directly on the EDT, because invokeAndWait throws an Error when called from the
			// dispatch thread.
			runnable.run();
		} else {
			try {
				EventQueue.invokeAndWait(runnable);
			} catch (Exception e) {
				Application.showException(e);
			}
		}
	}

	/**
	 * Starts the worker.
	 * This method will be called from the EDT
	 * and will put the task into another thread.
	 * It will then, if the work is not interuptable, also make the glass pane visible.
	 */
	protected void startWork() {
		
		// set up the progress listener so that all progress 
		// will cause the progress bar to reflect progress
		worker.addProgressListener(progressListener = new ProgressListener() {
			public void progressUpdated(final ProgressEvent evt) {
				// Progress events come from the worker thread, so the Swing updates are passed to
				// the EDT.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						progressLabel.setText(evt.getProgressText());
						// The bar's range is 0 to 100.
						progressBar.setValue(evt.getProgress());
					}
				});
			}

			public void progressCompleted(ProgressEvent evt) {
				// ignore final progress, as I don't transfer focus until workDone
			}
		});
		
		progressBar.setValue(0);

		// dont lock screen for cancelable dialogs
		if (!worker.isInteruptable())
			getGlassPane().setVisible(true);

		// run the worker in its own thread
		Thread workerThread = new Thread(worker, "Progress Worker") {
			public void run() {
				try {
					// Runs the worker, which was given as this thread's target. workDone is queued
					// however the worker ends, an Error included.
					super.run();
				} catch (Exception e) {
					Application.showException(e);
				} finally {
					// in the end we need this to be done in the EDT
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							workDone();
						}
					});
				}
			} 
		};
		// As a daemon, the worker thread does not keep the JVM running on its own.
		workerThread.setDaemon(true);
		workerThread.setPriority(worker.getPriority());
		// hook up the worker so I can cancel it.
		worker.thread = workerThread;
		workerThread.start();
	}
	
	/**
	 * The work is done (the thread is finished).
	 * It will then, if the original glasspage was visible, also make the glass pane invisible.
	 * The dialog will also be disposed off. 
	 */
	protected void workDone() {
		// The bar is filled whatever the last reported progress was.
		progressBar.setValue(100);
		// stop listening for progress
		worker.removeProgressListener(progressListener);
		getGlassPane().setVisible(false);	
		// dispose of the dialog
		this.dispose();
	}	

	// ignore the user closing us. This is just a show-message window, and the application can continue
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window is ignored, so only workDone disposes the dialog.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			return;
		super.processWindowEvent(e);
	}
	
	/**
	 * Convenience method to show a progress dialog.
	 * Creates a new <code>ProgressDialog</code> with the specified owner and worker and 
	 * displays it.
	 * @param owner the owner <code>Window</code> of the dialog
	 * @param worker the worker doing the work
	 */	
	public static void showProgress(final Window owner, final ProgressWorker worker) {
		try {
			// show the progress dialog
			Runnable runnable = new Runnable() {
				public void run() {
					(new ProgressDialog(owner, worker)).doWork();
				}
			};
			// Uses the same EDT check as doWork, because invokeAndWait cannot be called from the
			// dispatch thread.
			if (EventQueue.isDispatchThread()) {
				runnable.run();
			} else {
				EventQueue.invokeAndWait(runnable);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
