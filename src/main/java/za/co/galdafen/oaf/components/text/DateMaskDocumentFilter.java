/*
 * Masks date input: every pattern letter in dDMyYhHmsS becomes a digit slot.
 */
package za.co.galdafen.oaf.components.text;

public class DateMaskDocumentFilter extends MaskDocumentFilter {

	public DateMaskDocumentFilter(String pattern) {
		super(pattern.replaceAll("[dDMyYhHmsS]", "#"));
	}

}
