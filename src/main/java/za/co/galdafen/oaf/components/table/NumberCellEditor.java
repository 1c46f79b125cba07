/*
 * Text cell editor whose inherited field gets a NumberDocument in place of its default document.
 */
package za.co.galdafen.oaf.components.table;

import za.co.galdafen.oaf.components.text.NumberDocument;

public class NumberCellEditor extends TextCellEditor
{
	public NumberCellEditor()
	{
		editor.setDocument(new NumberDocument());
	}
}
