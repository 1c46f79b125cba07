package za.co.galdafen.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import za.co.galdafen.datamanager.ConnectionManager;
import za.co.galdafen.datamanager.DataSet;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;
import za.co.galdafen.utils.SQLUtils;

/**
 * Checks the users' passwords and knows which data sets each user may open.
 * A password is stored as the lower-case hex SHA-256 hash of its UTF-8 bytes.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class AuthenticationManager {

	private static AuthenticationManager instance = new AuthenticationManager();

	private AuthenticationManager() {
	}

	public static AuthenticationManager getInstance() {
		return instance;
	}

	/**
	 * @param name the login name, upper case
	 * @param password the password as typed
	 * @return the user
	 * @throws LoginException when the name or the password is wrong
	 */
	public User logon(String name, char[] password) throws LoginException {
		Object[][] rows;
		try {
			rows = ConnectionManager.getInstance().executeQuery(
					"SELECT PASSWORD_HASH, LANGUAGE FROM GALDAFEN.USERS WHERE LOGIN_NAME = ?", name);
		} catch (SQLException e) {
			LogUtils.logException(e);
			throw new LoginException("The user database cannot be read: " + e.getMessage());
		}
		if (rows.length == 0 || !hash(password).equals(SQLUtils.fieldToString(rows[0][0])))
			throw new FailedLoginException("The user name or password is wrong.");
		User user = new User(name, SQLUtils.fieldToString(rows[0][1]));
		return user.isSystemUser() ? User.getSystemUser() : user;
	}

	/**
	 * @return every data set the user may open, by id
	 */
	public DataSet[] getDataSetsForUser(User user) {
		try {
			Object[][] rows = ConnectionManager.getInstance().executeQuery(
					"SELECT D.ID, D.NAME FROM GALDAFEN.DATA_SETS D JOIN GALDAFEN.USER_DATA_SETS U"
					+ " ON U.DATA_SET_ID = D.ID WHERE U.LOGIN_NAME = ? ORDER BY D.ID", user.getName());
			DataSet[] dataSets = new DataSet[rows.length];
			for (int i = 0; i < rows.length; i++)
				dataSets[i] = new DataSet(SQLUtils.fieldToString(rows[i][0]), SQLUtils.fieldToString(rows[i][1]));
			return dataSets;
		} catch (SQLException e) {
			LogUtils.logException(e);
			return new DataSet[0];
		}
	}

	private static String hash(char[] password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(new String(password).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
