package za.co.galdafen.oaf;

import za.co.galdafen.utils.Copyright;

/**
 * A task that is only a title.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class SimpleTask implements Task {

	private final String title;

	public SimpleTask(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
