package za.co.galdafen.core.practice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import za.co.galdafen.datamanager.ConnectionManager;
import za.co.galdafen.datamanager.DataSet;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.SQLUtils;

/**
 * The practice whose data a data set holds.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class Practice {

	private final String name;

	private Practice(String name) {
		this.name = name;
	}

	/**
	 * @return the practice of the data set, or null when it has none
	 */
	public static Practice getPracticeForDataSet(DataSet dataSet) throws SQLException {
		Connection connection = ConnectionManager.getInstance().createReadOnlyConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(
					"SELECT NAME FROM GALDAFEN.PRACTICES WHERE DATA_SET_ID = ?");
			statement.setString(1, dataSet.getId());
			Object[][] rows = ConnectionManager.toRows(statement.executeQuery());
			return rows.length == 0 ? null : new Practice(SQLUtils.fieldToString(rows[0][0]));
		} finally {
			connection.close();
		}
	}

	public String getName() {
		return name;
	}
}
