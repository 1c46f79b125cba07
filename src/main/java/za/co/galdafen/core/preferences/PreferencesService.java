/*
 * Singleton that hands out Preferences wrappers: one node per user under the java.util.prefs user
 * root, and one system node, both under the ROOT path.
 */
package za.co.galdafen.core.preferences;

import za.co.galdafen.security.User;
import za.co.galdafen.utils.Copyright;

/**
 * The preferences of each user and of the system.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class PreferencesService {

	private static final String ROOT = "za/co/galdafen";

	private static PreferencesService instance = new PreferencesService();

	private PreferencesService() {
	}

	public static PreferencesService getInstance() {
		return instance;
	}

	public Preferences getUserRoot(User user) {
		// User "bob" gets node za/co/galdafen/users/bob; a slash in a user name would make a
		// deeper path.
		return new Preferences(java.util.prefs.Preferences.userRoot().node(ROOT + "/users/" + user.getName()));
	}

	public Preferences getSystemRoot() {
		return new Preferences(java.util.prefs.Preferences.systemRoot().node(ROOT));
	}
}
