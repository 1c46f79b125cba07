package za.co.galdafen.datamanager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import za.co.galdafen.utils.Copyright;

/**
 * Opens connections to the database, an embedded H2 database whose JDBC URL
 * is the system property <code>galdafen.db.url</code>, by default the file
 * database "galdafen" in the application folder (<code>app.dir</code>, else
 * the working directory). The schema is applied on the first connection.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ConnectionManager {

	private static final String SCHEMA = "schema.sql";

	private static ConnectionManager instance = new ConnectionManager();

	private boolean schemaApplied;

	private ConnectionManager() {
	}

	public static ConnectionManager getInstance() {
		return instance;
	}

	/**
	 * Opens a read-write connection; the caller closes it.
	 */
	public synchronized Connection createConnection() throws SQLException {
		String dir = System.getProperty("app.dir", System.getProperty("user.dir"));
		String url = System.getProperty("galdafen.db.url",
				"jdbc:h2:file:" + new File(dir, "galdafen").getAbsolutePath());
		Connection connection = org.h2.Driver.load().connect(url, new Properties());
		if (!schemaApplied) {
			applySchema(connection);
			schemaApplied = true;
		}
		return connection;
	}

	/**
	 * Opens a read-only connection; the caller closes it.
	 */
	public Connection createReadOnlyConnection() throws SQLException {
		Connection connection = createConnection();
		connection.setReadOnly(true);
		return connection;
	}

	/**
	 * Runs the query and returns its rows by columns.
	 */
	public Object[][] executeQuery(Connection connection, String sql) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			return toRows(statement.executeQuery(sql));
		} finally {
			statement.close();
		}
	}

	/**
	 * Runs the query with the parameters on a read-only connection of its own.
	 * @return its rows by columns
	 */
	public Object[][] executeQuery(String sql, Object... parameters) throws SQLException {
		Connection connection = createReadOnlyConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			for (int i = 0; i < parameters.length; i++)
				statement.setObject(i + 1, parameters[i]);
			return toRows(statement.executeQuery());
		} finally {
			connection.close();
		}
	}

	/**
	 * @return the rows of the result set by columns; the result set is closed
	 */
	private static Object[][] toRows(ResultSet resultSet) throws SQLException {
		try {
			int columns = resultSet.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (resultSet.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++)
					row[i] = resultSet.getObject(i + 1);
				rows.add(row);
			}
			return rows.toArray(new Object[rows.size()][]);
		} finally {
			resultSet.close();
		}
	}

	private void applySchema(Connection connection) throws SQLException {
		InputStream in = ConnectionManager.class.getResourceAsStream(SCHEMA);
		if (in == null)
			throw new SQLException("Missing resource " + SCHEMA);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";");
		Statement statement = connection.createStatement();
		try {
			while (scanner.hasNext()) {
				String sql = scanner.next().trim();
				if (sql.length() > 0)
					statement.execute(sql);
			}
		} finally {
			statement.close();
			scanner.close();
			try {
				in.close();
			} catch (IOException e) {
				// the script has been read
			}
		}
	}
}
