package za.co.galdafen.utils.event;

import java.util.EventObject;

import za.co.galdafen.utils.Copyright;

/**
 * The progress of a task: a percentage (-1 when unknown) and a text.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ProgressEvent extends EventObject {

	private final int progress;
	private final String progressText;

	public ProgressEvent(Object source, int progress, String progressText) {
		super(source);
		this.progress = progress;
		this.progressText = progressText;
	}

	public int getProgress() {
		return progress;
	}

	public String getProgressText() {
		return progressText;
	}
}
