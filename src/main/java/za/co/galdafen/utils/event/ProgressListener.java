package za.co.galdafen.utils.event;

import java.util.EventListener;

import za.co.galdafen.utils.Copyright;

/**
 * Listens to the progress of a task.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface ProgressListener extends EventListener {

	void progressUpdated(ProgressEvent evt);

	void progressCompleted(ProgressEvent evt);
}
