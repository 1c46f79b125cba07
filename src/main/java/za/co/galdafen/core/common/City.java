/*
 * Looks up cities by the start of their name in the CITIES table and wraps each row as an
 * immutable name and post code pair. getCities runs one parameterised query through the shared
 * ConnectionManager and turns each row, in name order, into a City.
 */
package za.co.galdafen.core.common;

import java.sql.SQLException;

import za.co.galdafen.datamanager.ConnectionManager;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.SQLUtils;
import za.co.galdafen.utils.Utils;

/**
 * A city and its post code, as stored in GALDAFEN.CITIES.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class City {

	private final String name;
	private final String postCode;

	private City(String name, String postCode) {
		this.name = name;
		this.postCode = postCode;
	}

	/**
	 * @return the cities whose name starts with the prefix, ignoring case
	 */
	public static City[] getCities(String prefix) {
		try {
			Object[][] rows = ConnectionManager.getInstance().executeQuery(
					"SELECT NAME, POST_CODE FROM GALDAFEN.CITIES WHERE UPPER(NAME) LIKE ? ESCAPE '\\' ORDER BY NAME",
					prefix.toUpperCase().replaceAll("([\\\\%_])", "\\\\$1") + "%");
			City[] cities = new City[rows.length];
			for (int i = 0; i < rows.length; i++)
				cities[i] = new City(SQLUtils.fieldToString(rows[i][0]), SQLUtils.fieldToString(rows[i][1]));
			return cities;
		} catch (SQLException e) {
			LogUtils.logException(e);
			// A failed query is logged and looks like no match, so callers cannot tell an error
			// from an empty result.
			return new City[0];
		}
	}

	public String getName() {
		return name;
	}

	public String getPostCode() {
		return postCode;
	}

	public boolean equals(Object obj) {
		return obj instanceof City && Utils.equals(name, ((City) obj).name)
				&& Utils.equals(postCode, ((City) obj).postCode);
	}

	public int hashCode() {
		// Hashes by name only, so cities that share a name but not a post code share a hash.
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
