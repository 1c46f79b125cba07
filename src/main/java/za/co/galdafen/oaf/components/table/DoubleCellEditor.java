/*
 * Edits Double cells in a right-aligned text field restricted by a DecimalDocument. Values are
 * converted with Utils.doubleToString when editing starts and Utils.stringToDouble when it ends.
 * getTableCellEditorComponent stores the table for the focus listener, which stops editing when
 * focus leaves for another component in the same root pane. Text that fails to parse is returned
 * as null.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import za.co.galdafen.oaf.components.text.DecimalDocument;
import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Utils;

@Copyright("2007 Sample Systems (PTY) Ltd.")
public class DoubleCellEditor extends AbstractCellEditor implements TableCellEditor
{
	protected JTextField editor = new JTextField();
	/**
	 * Set by getTableCellEditorComponent; the focus listener dereferences it without a null check.
	 */
	private JTable table;

	public DoubleCellEditor()
	{
		editor.setHorizontalAlignment(SwingConstants.RIGHT);
		// set the document for decimal numbers
		editor.setDocument(new DecimalDocument());
		// if focus is go outside of this table then end the cell editor
		editor.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Each guard returns early: focus moving to the table itself, a temporary loss, no
				// root pane, a target outside the root pane, or no edit in progress. Only
				// otherwise is editing stopped, which lets the table fetch getCellEditorValue and
				// store it.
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
		// Refreshed on each edit start so the listener checks the table that is currently editing.
		this.table = table;
		if(value == null)
		    editor.setText("");
		else
			editor.setText(Utils.doubleToString(((Double) value).doubleValue()));
		return editor;
	}

	public Object getCellEditorValue()
	{
		try
		{
			// A ParseException from stringToDouble turns into null, which the table then stores as
			// the cell value.
			return new Double(Utils.stringToDouble(editor.getText()));
		} 
		catch (ParseException e)
		{
			return null;
		}
	}

	public void setCellEditorValue(Double value)
	{
		// Updates only the text; the editing state is left unchanged.
		editor.setText(value == null ? "" : Utils.doubleToString(value));
	}

	public Color getForeground()
	{
		return editor.getForeground();
	}

	public void setForeground(Color c)
	{
		editor.setForeground(c);
	}
	
	/**
	 * Returns the editor used to display the value of this cell editor
	 * 
	 * @return the text field of this cell editor
	 */
	public JTextField getEditor()
	{
		return editor;
	}
}
