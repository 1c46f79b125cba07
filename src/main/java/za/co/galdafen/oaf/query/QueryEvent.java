package za.co.galdafen.oaf.query;

import java.util.EventObject;

import za.co.galdafen.utils.Copyright;

/**
 * The results of a query, null when it failed.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class QueryEvent<T> extends EventObject {

	private final T[] results;

	public QueryEvent(Object source, T[] results) {
		super(source);
		this.results = results;
	}

	public T[] getResults() {
		return results;
	}
}
