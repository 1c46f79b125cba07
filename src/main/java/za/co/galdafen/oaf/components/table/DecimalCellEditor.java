/*
 * Edits Double cells in a right-aligned text field whose DecimalDocument governs what can be
 * typed. Values are converted with Utils.doubleToDecimalString on the way in and
 * Utils.stringToDecimal on the way out. getTableCellEditorComponent records the table, and the
 * focus listener needs that reference to end editing when focus moves elsewhere in the same
 * window. Unparseable text yields a null value.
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
import za.co.galdafen.utils.Utils;

public class DecimalCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * Protected so subclasses can adjust the same field that the table displays.
	 */
	protected JTextField editor = new JTextField();
	/**
	 * Null until the first getTableCellEditorComponent call; the focus listener checks for that
	 * before using it.
	 */
	private JTable table;

	public DecimalCellEditor()
	{
		editor.setHorizontalAlignment(SwingConstants.RIGHT);
		// set the document for decimal numbers
		editor.setDocument(new DecimalDocument());
		// if focus is go outside of this table then end the cell editor
		editor.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Stops editing only on a permanent focus loss to a component other than the table
				// inside the table's root pane. Temporary losses, such as a window deactivating,
				// and focus returning to the table are ignored.
				if (table != null && e.getOppositeComponent() != table && !e.isTemporary() &&
							table.getRootPane() != null && table.getRootPane().isAncestorOf(e.getOppositeComponent())
							&& table.isEditing() && editor != null)
				{
					stopCellEditing();
					return;
				}
			}
		});

	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Recorded on every edit start so the listener refers to the table currently editing.
		this.table = table;
		if(value == null)
		    editor.setText("");
		else
			editor.setText(Utils.doubleToDecimalString((Double) value));
		return editor;
	}

	@Override
	public Object getCellEditorValue()
	{
		try
		{
			// When stringToDecimal throws ParseException, null is returned and the table stores
			// null in the cell.
			return new Double(Utils.stringToDecimal(editor.getText()));
		} 
		catch (ParseException e)
		{
			return null;
		}
	}

	public void setCellEditorValue(Double value)
	{
		// Changes only the displayed text; it does not start or stop editing.
		editor.setText(value == null ? "" : Utils.doubleToDecimalString(value.doubleValue()));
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
