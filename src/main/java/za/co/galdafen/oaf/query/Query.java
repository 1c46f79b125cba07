package za.co.galdafen.oaf.query;

import java.sql.SQLException;

/**
 * Developers implementing Query have the responsibility of
 * executing the underlying query within the executeQuery() method.
 *
 */
public interface Query<T> {
	/**
	 * Throwing SQLException makes QueryExecutor report the query as failed.
	 */
	public T[] executeQuery()
								throws SQLException;
	public String getDescription();
}
