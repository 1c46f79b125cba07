package za.co.galdafen.oaf.components.text;

import javax.swing.text.DocumentFilter;

import za.co.galdafen.utils.Copyright;

/**
 * Formats telephone numbers, String values, while TelMaskDocumentFilter keeps
 * typing in the shape of a local or international number.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class TelMaskFormatter extends MaskFormatter {

	private DocumentFilter docFilter = new TelMaskDocumentFilter();

	public TelMaskFormatter() {
		super("");
	}

	protected DocumentFilter getDocumentFilter() {
		return docFilter;
	}
}
