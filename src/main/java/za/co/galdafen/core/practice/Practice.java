package za.co.galdafen.core.practice;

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
		Object[][] rows = ConnectionManager.getInstance().executeQuery(
				"SELECT NAME FROM GALDAFEN.PRACTICES WHERE DATA_SET_ID = ?", dataSet.getId());
		return rows.length == 0 ? null : new Practice(SQLUtils.fieldToString(rows[0][0]));
	}

	public String getName() {
		return name;
	}
}
