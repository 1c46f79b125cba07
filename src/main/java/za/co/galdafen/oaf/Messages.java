/*
 * Looks up localized strings from one resource bundle and loads the bundle again whenever its
 * locale differs from the current JVM default locale.
 */
package za.co.galdafen.oaf;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to retrieve i18n messages.
 */
public class Messages {
	private static final String BUNDLE_NAME = "za.co.galdafen.oaf.messages"; //$NON-NLS-1$

	private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}
	
	private static synchronized void reload() {
		bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static String getString(String key) {
		try {
			
			if(!bundle.getLocale().equals(Locale.getDefault())) {
				reload();
			}
			
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, for example
			// !NavBar.Back!, instead of throwing.
			return '!' + key + '!';
		}
	}

}
