/*
 * Wraps a Properties object that is loaded from one file, when the file exists, and written back
 * by save. putString and putInt mark the settings dirty and save clears the mark, so callers can
 * tell when changes are unsaved.
 */
package za.co.galdafen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept in a properties file.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class Settings {

	private final File file;
	private final Properties properties = new Properties();
	private boolean dirty;

	/**
	 * Loads the settings of the file, when it exists.
	 */
	public Settings(File file) throws IOException {
		this.file = file;
		// A missing file leaves the settings empty, so every get returns null.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	public boolean exists() {
		return file.exists();
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	public Integer getInt(String key) {
		String value = properties.getProperty(key);
		// Surrounding spaces are trimmed, so " 8080" gives 8080; text that is not a whole number
		// throws NumberFormatException.
		return value == null ? null : Integer.valueOf(value.trim());
	}

	public void putString(String key, String value) {
		properties.setProperty(key, value);
		dirty = true;
	}

	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public boolean isDirty() {
		return dirty;
	}

	public void save() throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
		// The mark is cleared only after the store and the close succeed, so a failed save leaves
		// the settings dirty.
		dirty = false;
	}
}
