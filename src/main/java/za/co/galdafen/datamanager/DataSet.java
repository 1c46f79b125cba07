package za.co.galdafen.datamanager;

import za.co.galdafen.utils.Copyright;

/**
 * A data set: the data of one practice.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class DataSet {

	private final String id;
	private final String name;

	public DataSet(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
