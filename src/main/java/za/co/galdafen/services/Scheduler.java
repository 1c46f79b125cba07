/*
 * Keeps one shared list of tasks and, between startup and shutdown, runs each task at its own
 * delay and period on a daemon Timer thread. A task added while the scheduler is started is
 * scheduled at once; a task added earlier waits for startup.
 */
package za.co.galdafen.services;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;

/**
 * Runs the scheduled tasks on a background thread while it is started.
 * Tasks may be added before it starts.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class Scheduler {

	private static Scheduler instance = new Scheduler();

	private final List<ScheduledTask> tasks = new ArrayList<ScheduledTask>();
	private Timer timer;

	private Scheduler() {
	}

	public static Scheduler getInstance() {
		return instance;
	}

	public synchronized void addTask(ScheduledTask task) {
		tasks.add(task);
		if (timer != null)
			schedule(task);
	}

	/**
	 * A repeat startup does nothing; after a shutdown, a fresh Timer reschedules every listed task
	 * from its initial delay.
	 */
	public synchronized void startup() {
		if (timer == null) {
			timer = new Timer("Scheduler", true);
			for (ScheduledTask task : tasks)
				schedule(task);
		}
	}

	public synchronized void shutdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void schedule(final ScheduledTask task) {
		timer.schedule(new TimerTask() {
			public void run() {
				// A RuntimeException is logged here, because one escaping run() would end the
				// Timer's thread and every task on it.
				try {
					task.doTask();
				} catch (RuntimeException e) {
					LogUtils.logException(e);
				}
			}
		}, task.getInitialDelay(), task.getPeriod());
	}
}
