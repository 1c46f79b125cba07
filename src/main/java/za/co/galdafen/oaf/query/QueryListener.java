package za.co.galdafen.oaf.query;

import java.util.EventListener;

/**
 * QueryListener receives notification of query completion or failure.
 */
public interface QueryListener<T> extends EventListener {

	public void queryCompleted(QueryEvent<T> evt);
	/**
	 * On failure the event carries null results.
	 */
	public void queryFailed(QueryEvent<T> evt);
}
