package za.co.galdafen.services;

import za.co.galdafen.utils.Copyright;

/**
 * Work that the Scheduler runs at a fixed period.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public abstract class ScheduledTask {

	private final long initialDelayMs;
	private final long periodMs;

	/**
	 * @param initialDelayMs the delay before the first run
	 * @param periodMs the time between runs
	 */
	public ScheduledTask(long initialDelayMs, long periodMs) {
		this.initialDelayMs = initialDelayMs;
		this.periodMs = periodMs;
	}

	long getInitialDelay() {
		return initialDelayMs;
	}

	long getPeriod() {
		return periodMs;
	}

	/**
	 * Does the work; called on the scheduler's thread.
	 */
	public abstract void doTask();
}
