package za.co.galdafen.oaf;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.event.ProgressListener;

/**
 * <code>BackgroundTask</code> are normally short operations that are performed 
 * so as not to tie up the user interface.
 * 
 * 
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface BackgroundTask extends Runnable {

    /**
     * Gets a brief description of the task, i.e. how it will be displayed in a 
     * progress dialog.
     * 
     * @return Description of task as String
     */
    String getDescription();

    /**
     * Gets the interruptability of this <code>BackgroundTask</code>. This 
     * indicates if the task can be stopped, or if it will execute until 
     * completion
     * 
     * @return <code>true</code> if this task can be stopped, <code>false</code> 
     *         otherwise
     */
    boolean isInteruptable();

    /**
     * Halts the operation of this <code>BackgroundTask</code>.
     * 
     * @see #isInteruptable()
     */
    void interupt();

    /**
     * Adds the specified progress  listener to receive progress 
     * events from this task.
     * 
     * @param l
     */
    void addProgressListener(ProgressListener l);

    /**
     * Removes the specified progress listener
     * from receiving progress events from this task.
     * 
     * @param l
     */
    void removeProgressListener(ProgressListener l);

    /**
     * Gets the failed status of this task
     * 
     * @return <code>true</code> if this task has failed
     */
    boolean failed();

    /**
     * Gets the priority of this task.
     * 
     * @return The priority as number
     */
    int getPriority();

    /**
     * Returns <code>true</code> if the progress of this task is indeterminate.
     * 
     * @return <code>true</code> if no progress can be determined
     */
    boolean isIndeterminate();

}
