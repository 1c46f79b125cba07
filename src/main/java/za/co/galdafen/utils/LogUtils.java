/*
 * Writes a throwable at SEVERE level to one logger named after this class's package, using the
 * throwable's message as the text.
 */
package za.co.galdafen.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs exceptions with their stack traces through java.util.logging.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class LogUtils {

	private static final Logger LOG = Logger.getLogger(LogUtils.class.getPackage().getName());

	private LogUtils() {
	}

	public static void logException(Exception e) {
		logThrowable(e);
	}

	public static void logThrowable(Throwable t) {
		// String.valueOf turns a null message into the text "null" rather than failing.
		LOG.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
	}
}
