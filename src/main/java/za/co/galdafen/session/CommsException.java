package za.co.galdafen.session;

import za.co.galdafen.utils.Copyright;

/**
 * Thrown when the DataCenter session cannot be started; the message says why.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class CommsException extends Exception {

	public CommsException(String message) {
		super(message);
	}

	public CommsException(String message, Throwable cause) {
		super(message, cause);
	}
}
