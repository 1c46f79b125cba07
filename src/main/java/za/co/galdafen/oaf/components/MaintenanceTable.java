/*
 * A single-selection, unsortable table whose popup menu and keyboard shortcuts drive add, change
 * and remove actions supplied through setters. One shared selection listener enables or disables
 * those actions whenever the selection changes. When an add action is set, the listener treats the
 * last row as the placeholder for a new entry. Double-click, Enter and Space run the edit action,
 * which sends the last row to the add action and any other row to the change action. Insert/plus
 * and Delete/minus reach the add and remove actions through action-map entries that setAddAction
 * and setRemoveAction install.
 */
package za.co.galdafen.oaf.components;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

import za.co.galdafen.oaf.events.PopupAdaptor;

public class MaintenanceTable extends JXTable {

  private JPopupMenu usersPopup;
  
  private EditRowAction editRowAction;
  
  private JMenuItem addMenuItem;

  private Action addAction;
  private Action changeAction;
  private Action removeAction;
  
  private JMenuItem chgMenuItem;
  private JMenuItem delMenuItem;
  private ListSelectionListener selectionListener;

  @Override
  public void setSelectionModel(ListSelectionModel newModel) {
    // An equal model is simply passed on. A different one gets the shared listener moved from the
    // old model to the new, so only the current model notifies it.
    if ((selectionModel != null) && getSelectionModel().equals(newModel)) {
      super.setSelectionModel(newModel);
    }
    else {
      if (selectionModel != null) {
        selectionModel.removeListSelectionListener(getSelectionListener());
      }
      super.setSelectionModel(newModel);
      setupSelectionListener();
    }
  }

  private class EditRowAction extends AbstractAction {
    
    public EditRowAction() {
      super();
      putValue(Action.NAME, Messages.getString("MaintenanceTable.EditRow")); //$NON-NLS-1$
    }
    
    public void actionPerformed(ActionEvent evt) {
      int selectedRow = getSelectedRow();
      if (selectedRow >= 0) {
        // The last row counts as the new-entry placeholder only when an add action is set.
        // Example: with 5 rows and an add action, Enter on row 4 runs add and Enter on row 2 runs
        // change. Without an add action, every row goes to change.
        if ((addAction != null) && (selectedRow == (getRowCount() - 1))) {
          addAction.actionPerformed(evt);
        }
        else if (changeAction != null) {
          getChangeAction().actionPerformed(evt);
        }
      }
    }
    
  }

  public MaintenanceTable() {
    super();
    initialize();
  }

  private void initialize() {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setSortable(false);
    
    addMouseListener(new PopupAdaptor(getPopup()) {
      @Override
      public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        // Any click count above one runs the edit action on the row selected by the first click.
        if (e.getClickCount() > 1) {
          getEditRowAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
      }

      @Override
      protected void checkPopup(MouseEvent e) {
        // A popup trigger over a row selects that row first, so the menu acts on the row under the
        // pointer. Outside any row, rowAtPoint gives -1 and the selection is kept.
        if (isEnabled() && e.isPopupTrigger()) {
          int row = rowAtPoint(e.getPoint());
          if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
          }
        }
        super.checkPopup(e);
      }
      
    });

    ActionMap actionMap = getActionMap();
    actionMap.put("editRow", getEditRowAction()); //$NON-NLS-1$

    InputMap inputMap = getInputMap();
    // The keys map to action names only; "deleteRow" and "insertRow" have no action until
    // setRemoveAction or setAddAction puts one in the action map.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteRow"); //$NON-NLS-1$
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "deleteRow"); //$NON-NLS-1$
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "insertRow"); //$NON-NLS-1$
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "insertRow"); //$NON-NLS-1$
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "editRow"); //$NON-NLS-1$
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "editRow"); //$NON-NLS-1$
    
  }

  private void setupSelectionListener() {
    getSelectionModel().addListSelectionListener(getSelectionListener());
  }

  private ListSelectionListener getSelectionListener() {
    if (selectionListener == null) {
      selectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          int selectedRow = getSelectedRow();
          boolean enabled = isEnabled();
          boolean rowSelected = selectedRow >= 0;
          boolean newRow = (addAction != null) && (selectedRow == (getRowCount() - 1));

          if (addAction != null) {
            addAction.setEnabled(enabled);
          }
          if (removeAction != null) {
            // Remove and change need an enabled table and a selected row that is not the add
            // placeholder. Add follows only the table's enabled state.
            removeAction.setEnabled(enabled && rowSelected && !newRow);
          }
          if (changeAction != null) {
            changeAction.setEnabled(enabled && rowSelected && !newRow);
          }
        }
      };
    }
    return selectionListener;
  }
  
  private JPopupMenu getPopup() {
    if (usersPopup == null) {
      usersPopup = new JPopupMenu();
    }
    return usersPopup;
  }
  
  protected EditRowAction getEditRowAction() {
    if (editRowAction == null) {
      editRowAction = new EditRowAction();
    }
    return editRowAction;
  }
  
  public void addAction(Action action) {
    getPopup().add(action);
    Object actionKey = action.getValue(Action.ACTION_COMMAND_KEY);
    Object accel = action.getValue(Action.ACCELERATOR_KEY);
    // Every action joins the popup. It gets a keyboard shortcut only when it carries both an
    // action command key and an accelerator KeyStroke.
    if ((actionKey != null) && (accel != null)) {
      getActionMap().put(actionKey, action);
      getInputMap().put((KeyStroke) accel, actionKey);
    }
  }

  public void setAddAction(Action addAction) {
    this.addAction = addAction;
    // The previous item is removed before the new one is added, so the popup never holds two
    // entries for the add role; the change and remove setters follow the same rule.
    if (addMenuItem != null) {
      getPopup().remove(addMenuItem);
    }
    addMenuItem = getPopup().add(addAction);
    getActionMap().put("insertRow", getAddAction()); //$NON-NLS-1$
  }

  public Action getChangeAction() {
    return changeAction;
  }

  public void setChangeAction(Action changeAction) {
    this.changeAction = changeAction;
    if (chgMenuItem != null) {
      getPopup().remove(chgMenuItem);
    }
    // The change action gets no key of its own; Enter and Space reach it through the edit action.
    chgMenuItem = getPopup().add(changeAction);
  }

  public Action getRemoveAction() {
    return removeAction;
  }

  public void setRemoveAction(Action removeAction) {
    this.removeAction = removeAction;
    if (delMenuItem != null) {
      getPopup().remove(delMenuItem);
    }
    delMenuItem = getPopup().add(removeAction);
    getActionMap().put("deleteRow", removeAction); //$NON-NLS-1$
  }

  public Action getAddAction() {
    return addAction;
  }

}
