/*
 * Tests ProgressDialog by running its work on a separate thread while the test thread finds the
 * dialog by the worker's description. It then checks the shown progress text, presses Cancel, and
 * confirms the dialog is disposed. Latches hold a worker open until the test has looked at the
 * dialog. Timed joins and awaits stop a hung dialog from stalling the suite.
 */
package za.co.galdafen.oaf.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

import za.co.galdafen.oaf.TestSupport;

public class ProgressDialogTest {

	@Test
	public void showsTheWorkersProgressAndClosesWhenItEnds() throws Exception {
		final CountDownLatch seen = new CountDownLatch(1);
		final ProgressDialog dialog = new ProgressDialog(null, new ProgressWorker() {
			public String getDescription() {
				return "Counting";
			}

			public void run() {
				fireProgressUpdated(40, "Counted to four");
				try {
					// Keeps the worker alive until the label has been read, so the dialog cannot
					// close before the progress text is checked; the bound lets it end anyway.
					seen.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					failed = true;
				}
			}
		});
		Thread caller = new Thread() {
			public void run() {
				dialog.doWork();
			}
		};
		caller.start();
		JDialog shown = TestSupport.waitForDialog("Counting");
		final JLabel label = TestSupport.find(shown.getContentPane(), JLabel.class).get(0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Counted to four".equals(label.getText());
			}
		});
		seen.countDown();
		caller.join(20000);
		assertFalse(caller.isAlive());
		// A disposed dialog is no longer displayable, while a merely hidden one still is.
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void theDialogClosesWhenTheWorkerThrowsAnError() throws Exception {
		final ProgressDialog dialog = new ProgressDialog(null, new ProgressWorker() {
			public String getDescription() {
				return "Failing";
			}

			public void run() {
				// An Error, not an Exception, checks that the dialog also closes on throwables
				// outside Exception.
				throw new NoClassDefFoundError("za/co/galdafen/Missing");
			}
		});
		Thread caller = new Thread() {
			public void run() {
				dialog.doWork();
			}
		};
		caller.start();
		caller.join(20000);
		assertFalse(caller.isAlive());
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void cancelInterruptsAnInterruptibleWorker() throws Exception {
		final CountDownLatch interrupted = new CountDownLatch(1);
		final ProgressWorker worker = new ProgressWorker() {
			public String getDescription() {
				return "Waiting";
			}

			public boolean isInteruptable() {
				return true;
			}

			public void run() {
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					interrupted.countDown();
				}
			}
		};
		// Runs off the test thread so that the test can still find the dialog and press Cancel.
		new Thread() {
			public void run() {
				ProgressDialog.showProgress(null, worker);
			}
		}.start();
		JDialog shown = TestSupport.waitForDialog("Waiting");
		TestSupport.press(shown.getContentPane(), "Cancel");
		assertTrue(interrupted.await(10, TimeUnit.SECONDS));
		// The worker handled the interrupt itself, so cancelling must not mark it failed.
		assertEquals(false, worker.failed());
	}
}
