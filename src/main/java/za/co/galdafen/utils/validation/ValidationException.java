/*
 * An exception whose message is the text of the result's messages; the result must not be null,
 * and it stays available to whoever catches the exception.
 */
package za.co.galdafen.utils.validation;

import com.jgoodies.validation.ValidationResult;

import za.co.galdafen.utils.Copyright;

/**
 * Thrown when validation fails; carries the result.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class ValidationException extends Exception {

	private final ValidationResult result;

	public ValidationException(ValidationResult result) {
		super(result.getMessagesText());
		this.result = result;
	}

	public ValidationResult getResult() {
		return result;
	}
}
