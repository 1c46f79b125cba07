/*
 * Holds a login name and a language. write saves the language to the GALDAFEN.USERS row with this
 * login name over a new connection and turns any SQLException into a SecurityException. There is
 * one shared SYSTEM user. isSystemUser compares names only, so any User named "SYSTEM" counts as
 * the system user.
 */
package za.co.galdafen.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import za.co.galdafen.datamanager.ConnectionManager;
import za.co.galdafen.utils.Copyright;

/**
 * A user of the application, as stored in GALDAFEN.USERS.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class User {

	private static final String SYSTEM_USER_NAME = "SYSTEM";

	private static final User systemUser = new User(SYSTEM_USER_NAME, "ENGLISH");

	private final String name;
	private String language;

	User(String name, String language) {
		this.name = name;
		this.language = language;
	}

	/**
	 * @return the built-in user whose preferences serve when nobody is logged on
	 */
	public static User getSystemUser() {
		return systemUser;
	}

	public boolean isSystemUser() {
		// The comparison is exact and case-sensitive, so "system" is not the system user.
		return SYSTEM_USER_NAME.equals(name);
	}

	/**
	 * @return the login name
	 */
	public String getName() {
		return name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Saves the user's language.
	 */
	public void write() {
		try {
			Connection connection = ConnectionManager.getInstance().createConnection();
			try {
				PreparedStatement statement = connection.prepareStatement(
						"UPDATE GALDAFEN.USERS SET LANGUAGE = ? WHERE LOGIN_NAME = ?");
				statement.setString(1, language);
				statement.setString(2, name);
				statement.executeUpdate();
			} finally {
				// The finally block closes the connection whether or not the update throws.
				connection.close();
			}
		} catch (SQLException e) {
			throw new SecurityException("The user " + name + " could not be saved", e);
		}
	}
}
