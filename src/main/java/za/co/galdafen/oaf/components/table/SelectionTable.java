/*
 * A single-selection table that shrinks its preferred viewport size to zero and lets callers
 * attach a "choose row" action. Every constructor ends with initialize. setSelectRowAction then
 * wires the action to the Enter and Space keys and to a double left click. It also makes sure a
 * row is selected whenever the table gains focus.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

import za.co.galdafen.utils.Copyright;

@Copyright(value = "2007 Acme Health Data")
public class SelectionTable extends JXTable {

	private static final String CHOOSE_ROW = "chooseRow";
	private Action selectRowAction;

	public SelectionTable() {
		initialize();
	}

	public SelectionTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		initialize();
	}

	public SelectionTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		initialize();
	}

	public SelectionTable(TableModel dm, TableColumnModel cm,
			ListSelectionModel sm) {
		super(dm, cm, sm);
		initialize();
	}

	public SelectionTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initialize();
	}

	public SelectionTable(TableModel dm) {
		super(dm);
		initialize();
	}

	private void initialize() {
		// A zero preferred viewport size means an enclosing scroll pane does not ask for room
		// based on the table.
		setPreferredScrollableViewportSize(new Dimension(0, 0));
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void setSelectRowAction(Action selectRowAction) {
		this.selectRowAction = selectRowAction;

		// Enter and Space are bound in the input map used when the table itself has focus, and
		// both point to one action key.
		getActionMap().put(CHOOSE_ROW, selectRowAction);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				CHOOSE_ROW);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
				CHOOSE_ROW);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left click with a click count above one triggers the action. The field is
				// read at click time, and the event's source is this listener object rather than
				// the table, with a null command.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
					SelectionTable.this.selectRowAction.actionPerformed(new ActionEvent(this,
							ActionEvent.ACTION_PERFORMED, null));
				}
			}
		});

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// With no selection, the first row is chosen if any exist. An existing selection
				// is re-applied unchanged.
				int row = getSelectedRow();
				if (row < 0 && getRowCount() > 0) {
					row = 0;
				}
				selectionModel.setSelectionInterval(row, row);
			}
		});
	}

}
