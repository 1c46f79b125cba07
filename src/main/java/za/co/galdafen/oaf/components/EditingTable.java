package za.co.galdafen.oaf.components;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Table that moves only through editable cells, starts editing on each selection, and treats Enter
 * like Tab.
 */
public class EditingTable extends JTable {

  /**
   * Set while focus is being transferred out of the table programmatically, so that
   * editing and focus handling are suppressed during the transfer.
   */
  private boolean switchingFocus;
  /**
   * This is for clearing the programatic focus transfer marker ignore flag.
   */
  private Runnable focusResetter = new Runnable(){
    public void run(){
      // Run later through invokeLater, so focus events queued by the transfer still see the flag
      // set.
      switchingFocus = false;
    }
  };

  public EditingTable(){
    super();

    initialize();
  }

  public EditingTable(TableModel dm){
    super(dm);

    initialize();
  }

  private final void initialize(){
    setSurrendersFocusOnKeystroke(true);

    //Make Enter behave like Tab and disable the Right arrow key.
    InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    // Enter reuses the action bound to Tab in the ancestor input map.
    im.put(enter, im.get(tab));

    KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    im.put(right, "none");
  }

  public void changeSelection(int row, int column, boolean toggle, boolean extend){
    int numColumns = getColumnCount();
    int numRows = getRowCount();
    int oldRow = getSelectionModel().getAnchorSelectionIndex();
    int oldColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    // For example, moving from (2,3) to (2,4) or to any later row gives shiftDirection 1. An
    // earlier row, or the same row at the same or an earlier column, gives -1.
    int colDirection = (oldRow > row ? -1 : (oldRow == row ? 0 : 1));
    int rowDirection = (oldColumn > column ? -1 : (oldColumn == column ? 0 : 1));
    int shiftDirection = ((rowDirection > 0 && colDirection >= 0) || (rowDirection <= 0 && colDirection > 0) ? 1 : -1);

    //Skips non-editing fields.
    while (!isCellEditable(row, column)){
      // The scan runs row by row, wrapping to the next or previous row at either edge.
      column += shiftDirection;
      if (column >= numColumns){
        column = 0;
        row += shiftDirection;
      }

      if (column < 0){
        column = numColumns - 1;
        row--;
      }

      //Move focus out of the table when moving past the first or last row
      if (row < 0){
        // Walking past the first or last row hands focus to the neighbouring component. The flag
        // stops editCellAt and focus-gain editing from pulling focus back during that transfer.
        switchingFocus = true;
        transferFocusBackward();
        EventQueue.invokeLater(focusResetter);
        return;
      } else if (row >= numRows){
        switchingFocus = true;
        transferFocus();
        EventQueue.invokeLater(focusResetter);
        return;
      } else if (row == getSelectedRow() && column == getSelectedColumn()){
        // Stops the scan once it comes back to the current selection.
        break;
      }
    }

    //Moves to the next editable field if possible
    super.changeSelection(row, column, toggle, false);

    //Edits the field if it supports edit
    if (isCellEditable(row, column)){
      //Only begin an edit if we aren't already editing the currently selected cell
      if (!isEditing() ||
          getEditingRow() != row ||
          getEditingColumn() != column
          ){
        if (editCellAt(row, column)){
          getEditorComponent().requestFocusInWindow();
        }
      }
    }
  }

  public boolean editCellAt(int row, int column, EventObject e){
    if (switchingFocus){
      // No edit starts while focus is being moved out of the table.
      return false;
    }

    boolean rv = super.editCellAt(row, column, e);

    Component component = getEditorComponent();
    if (component != null){
      if (component instanceof JTextComponent){
        ((JTextComponent)component).selectAll();
        component.requestFocusInWindow();
      }
    }

    //If nothing is selected, select the cell being edited
    if (getSelectedRow() < 0 && getSelectedRowCount() <= 0){
      // Editing can start with no selection (for example, from processFocusEvent), so the edited
      // cell is made the selection.
      getSelectionModel().setSelectionInterval(row, row);
      getColumnModel().getSelectionModel().setSelectionInterval(column, column);
    }

    return rv;
  }

  private void clearCellEditor(){
    TableCellEditor ed = getCellEditor();
    if (isEditing() && ed != null){
      // Drops the edit, since the row being edited may no longer exist after a delete, and its
      // index may now name another row.
      ed.cancelCellEditing();
    }
  }

  public void tableChanged(TableModelEvent e){

    super.tableChanged(e);

    //Stop editing when rows are deleted from the model.
    if (e.getType() == TableModelEvent.DELETE){
      clearCellEditor();
    }
  }

  protected void processFocusEvent(FocusEvent e){
    super.processFocusEvent(e);

    if (switchingFocus){
      return;
    }

    //Goes into editing mode if we gain focus, starting at the first editable cell if nothing is selected
    if (e.getID() == FocusEvent.FOCUS_GAINED && !isEditing()){
      int selectedRow = getSelectedRow();
      int selectedColumn = getSelectedColumn();

      // Picks the first editable cell in row order. If none exists, it falls back to (0,0). With
      // zero rows, the indices stay negative and no edit begins.
      if (selectedRow < 0 || selectedColumn < 0){
        if (getRowCount() > 0){
          selectedRow = 0;
          boolean found = false;

          while (!found && selectedRow < getRowCount()){
            for (selectedColumn = 0; selectedColumn < getColumnCount(); selectedColumn++){
              if (isCellEditable(selectedRow, selectedColumn)){
                found = true;
                break;
              }
            }

            if (!found) selectedRow++;
          }

          if (!found){
            selectedColumn = 0;
            selectedRow = 0;
          }
        }
      }

      if (selectedRow >= 0 && selectedColumn >= 0){
        editCellAt(selectedRow, selectedColumn);
      }
    }
  }
}
