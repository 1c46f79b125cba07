/*
 * A cell editor backed by one JTextField, which the same editor instance reuses for every cell.
 * The table passed to getTableCellEditorComponent is remembered so the focus listener can tell
 * where focus went. A permanent focus move to another component in the same root pane ends the
 * edit, and the edited value is always the field's text as a String.
 */
package za.co.galdafen.oaf.components.table;

import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

public class TextCellEditor extends AbstractCellEditor implements
        TableCellEditor {

	protected JTextField editor = new JTextField();

	protected JTable table;

	public TextCellEditor() {
		// commit the edit when focus moves to another component in the same root pane
		editor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary losses, such as a window switch, and moves into the table itself are
				// ignored.
				if (e.getOppositeComponent() != table && !e.isTemporary()) {
					if (table.getRootPane() != null
							&& 
							table.getRootPane().isAncestorOf(e.getOppositeComponent())) {
						if (table.isEditing() && editor != null) {
							stopCellEditing();
						}
					}
				}
			}
		});
	}

	public TextCellEditor(Document document) {
		this();
		editor.setDocument(document);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		this.table = table;
		// The text is only replaced when it differs, so re-editing the same string leaves the
		// document and caret as they are. A non-String value never equals the text, so it is
		// always converted with toString.
		if (!editor.getText().equals(value)) {
			setCellEditorValue(value == null ? "" : value);
		}
		return editor;
	}

	public Object getCellEditorValue() {
		return editor.getText();
	}

	public void setCellEditorValue(Object value) {
		editor.setText((value == null) ? "" : value.toString());
	}

	public Document getDocument() {
		return editor.getDocument();
	}

	public void setDocument(Document doc) {
		editor.setDocument(doc);
	}

	public JTextField getEditor() {
		return editor;
	}

	public void setInputHint(String hint) {
		ValidationComponentUtils.setInputHint(editor, hint);
	}
}
