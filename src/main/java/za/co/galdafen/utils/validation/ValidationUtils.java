/*
 * Passes isBlank on to the JGoodies helper, which is true for null, empty or whitespace-only text.
 */
package za.co.galdafen.utils.validation;

import za.co.galdafen.utils.Copyright;

/**
 * Validation helpers.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ValidationUtils {

	private ValidationUtils() {
	}

	public static boolean isBlank(String text) {
		return com.jgoodies.validation.util.ValidationUtils.isBlank(text);
	}
}
