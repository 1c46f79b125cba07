package za.co.galdafen.oaf;

import za.co.galdafen.utils.Copyright;

/**
 * A task of the application, in which steps appear.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface Task {

	/**
	 * @return the title of the task
	 */
	String getTitle();
}
