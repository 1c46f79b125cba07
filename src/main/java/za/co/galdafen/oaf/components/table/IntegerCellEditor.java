/*
 * Edits Integer cells in a right-aligned text field backed by a NumberDocument. The text is parsed
 * with the Integer constructor, and null is returned when it is not a valid int. As in the other
 * editors, the table is recorded when editing starts, and a permanent focus move to another
 * component in its root pane stops editing.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import za.co.galdafen.oaf.components.text.NumberDocument;

public class IntegerCellEditor extends AbstractCellEditor implements TableCellEditor
{
	protected JTextField editor = new JTextField();
	/**
	 * Set by getTableCellEditorComponent; the focus listener uses it without a null check.
	 */
	private JTable table;

	public IntegerCellEditor()
	{
		editor.setHorizontalAlignment(SwingConstants.RIGHT);
		// set the document for whole numbers
		editor.setDocument(new NumberDocument(5));
		// if focus is go outside of this table then end the cell editor
		editor.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Returns early for focus moving to the table, temporary losses, targets outside
				// the root pane, or no active edit; only otherwise is editing stopped.
				if (e.getOppositeComponent() == table || e.isTemporary() ||
							table.getRootPane() == null || !table.getRootPane().isAncestorOf(e.getOppositeComponent())
							|| !table.isEditing() || editor == null)
					return;
				
				stopCellEditing();
			}
		});

	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		this.table = table;
		if(value == null)
		    editor.setText("");
		else
			editor.setText(Integer.toString(((Integer) value).intValue()));
		return editor;
	}

	public Object getCellEditorValue()
	{
		try
		{
			// For example, "42" gives 42, while an empty field or text beyond the int range throws
			// NumberFormatException and yields null.
			return new Integer(editor.getText());
		} 
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public void setCellEditorValue(Integer value)
	{
		// Only the text changes; editing is not started or stopped.
		editor.setText(value == null ? "" : value.toString());
	}

	public Color getForeground()
	{
		return editor.getForeground();
	}

	public void setForeground(Color c)
	{
		editor.setForeground(c);
	}
}
