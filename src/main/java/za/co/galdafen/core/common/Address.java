package za.co.galdafen.core.common;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.message.SimpleValidationMessage;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.validation.ValidationUtils;

/**
 * A postal address: two lines, a city and a post code.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class Address {

	/**
	 * Validates the address. When it is required, line 1 and the city must be
	 * given. Its messages use the keys "Address.Line1", "Address.Line2",
	 * "Address.City" and "Address.PostCode".
	 */
	public class AddressValidator {

		private boolean required;

		public void setRequired(boolean required) {
			this.required = required;
		}

		public ValidationResult validate() {
			ValidationResult result = new ValidationResult();
			if (required && ValidationUtils.isBlank(line1))
				result.add(new SimpleValidationMessage("The first address line is mandatory", Severity.ERROR, "Address.Line1"));
			if (required && ValidationUtils.isBlank(city))
				result.add(new SimpleValidationMessage("The city is mandatory", Severity.ERROR, "Address.City"));
			return result;
		}
	}

	private String line1;
	private String line2;
	private String city;
	private String postCode;

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public AddressValidator getValidator() {
		return new AddressValidator();
	}
}
