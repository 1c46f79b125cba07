package za.co.galdafen.core.preferences;

import java.util.prefs.BackingStoreException;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.LogUtils;

/**
 * A node of a preferences store, backed by java.util.prefs.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class Preferences {

	private final java.util.prefs.Preferences node;

	Preferences(java.util.prefs.Preferences node) {
		this.node = node;
	}

	public String name() {
		return node.name();
	}

	public String absolutePath() {
		return node.absolutePath();
	}

	public Preferences node(String path) {
		return new Preferences(node.node(path));
	}

	/**
	 * @return the names of the children, none when the store cannot be read
	 */
	public String[] childrenNames() {
		try {
			return node.childrenNames();
		} catch (BackingStoreException e) {
			LogUtils.logException(e);
			return new String[0];
		}
	}

	/**
	 * @return the keys, none when the store cannot be read
	 */
	public String[] keys() {
		try {
			return node.keys();
		} catch (BackingStoreException e) {
			LogUtils.logException(e);
			return new String[0];
		}
	}

	public String get(String key, String def) {
		return node.get(key, def);
	}
}
