/*
 * Connects a LookupTable to a text component. When the table selection changes, the selected
 * item's text is written into the field and the part not yet typed is highlighted. Filter requests
 * are passed on to the table model. Two volatile flags stop the two sides from feeding back into
 * each other. The filtering flag mutes selection handling while the model refreshes. The replacing
 * flag makes setFilter and setSelectedItem return at once while the adaptor sets the text itself.
 * Paging and moving back use actions from the table's action map; moving forward uses an action
 * built here.
 */
package za.co.galdafen.oaf.lookup;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * An Adaptor for using a Table as lookup view
 * 
 */
public class TableLookupAdaptor implements ListSelectionListener, LookupAdaptor {

    /**
     * Each action is fetched or built on first use and then cached.
     */
    private Action pageUpAction;
    private Action pageDownAction;
    private Action nextAction;
    private Action prevAction;

    private LookupTable table;
    private JTextComponent textComponent;

    /**
     * True only while table.setFilter runs.
     */
    private volatile boolean filtering;
    /**
     * True only while valueChanged replaces the field's text.
     */
    private volatile boolean replacing;

    /**
     * Creates this new adaptor.
     * 
     * @param table
     *            the table used as lookup view
     * @param textComponent
     *            the textcomponent of the lookup
     */
    public TableLookupAdaptor(LookupTable table, JTextComponent textComponent) {
        this.table = table;
        this.textComponent = textComponent;
        // The table never takes focus, so typing stays in the text component while the table
        // follows along.
        table.getSelectionModel().addListSelectionListener(this);
        table.setFocusable(false);
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (filtering) {
            return;
        } // Scroll to the selected item. Don't do it when we are only
          // selecting items from a filtering process otherwise the table might
          // be scrolling while we are still typing.
        Rectangle cellRect = table.getCellRect(table.getSelectedRow(), 0, true);
        table.scrollRectToVisible(cellRect);
        if (filtering) {
            return;
        }

        // If no row is selected, the field is cleared.
        Object value = table.getSelectedItem();
        if (value == null) {
            getTextComponent().setText("");
        }
        else {
            // The text before the caret is what the user typed. For example, with "Cap" typed and
            // the caret at 3, selecting "Cape Town" highlights "e Town". If the item does not
            // start with that prefix, the whole text is highlighted instead.
            int pos = getTextComponent().getCaretPosition();
            String start = getTextComponent().getText().substring(0, pos);
            replacing = true;
            String itemText = getItemText(table.getSelectedRow());
            getTextComponent().setText(itemText);
            replacing = false;
            if (itemText.startsWith(start)) {
                markText(pos);
            }
            else {
                markEntireText();
            }
        }

    }

    @Override
    public Object getSelectedItem() {
        // An empty field counts as no selection, whatever row the table has selected.
        if (textComponent.getText().length() == 0) {
            return null;
        }
        return table.getSelectedItem();
    }

    @Override
    public int getItemCount() {
        return table.getRowCount();
    }

    @Override
    public Object getItem(int index) {
        return ((LookupTableModel) table.getModel()).getItemAt(index);
    }

    @Override
    public void setSelectedItem(Object item) {
        // Ignored while valueChanged is replacing the text, so the row being shown is not
        // reselected.
        if (replacing) {
            return;
        }
        // A new item whose text is empty clears the selection. Any other new item selects its row,
        // found through getIndexOf. An item equal to the current selection leaves the selection as
        // it is and only scrolls.
        if (item != null && !item.equals(table.getSelectedItem())) {
            if (item.toString().isEmpty()) {
                table.setSelectedItem(null);
                table.getSelectionModel().clearSelection();
            }
            else {
                table.setSelectedItem(item);
            }
        }
        else if (item == null) {
            table.setSelectedItem(null);
            table.getSelectionModel().clearSelection();
        }

        // Scrolls so the selected row is visible. With no selection this is row -1.
        Rectangle rect = table.getCellRect(table.getSelectedRow(), 0, true);
        table.scrollRectToVisible(rect);
    }

    @Override
    public JTextComponent getTextComponent() {
        return textComponent;
    }

    @Override
    public boolean listContainsSelectedItem() {
        // Compares by identity, not equals, against every row in the filtered list.
        Object selectedItem = getSelectedItem();
        int n = getItemCount();
        for (int i = 0; i < n; i++) {
            if (getItem(i) == selectedItem) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void markEntireText() {
        markText(0);
    }

    /**
     * The caret is placed at the end and then moved back to pos, which selects from pos to the
     * end. For example, "Durban" with pos 2 selects "rban". A pos past the end is clamped to the
     * end.
     */
    @Override
    public void markText(int pos) {
        // set the caret position to the end of the text component
        int end = getTextComponent().getText().length();
        getTextComponent().setCaretPosition(end);
        // move the caret back to pos
        // this highlights the text from pos to
        // end of text
        getTextComponent().moveCaretPosition(Math.min(pos, end));
    }

    @Override
    public JComponent getContentComponent() {
        return table;
    }

    @Override
    public void pageDown() {
        // The table is the event source, so the table's own action works on the table.
        getPageDownAction().actionPerformed(
                new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
    }

    @Override
    public void pageUp() {
        getPageUpAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
    }

    @Override
    public void selectNext() {
        getNextAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
    }

    @Override
    public void selectPrevious() {
        getPrevAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
    }

    private Action getNextAction() {
        if (nextAction == null) {
            nextAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // With no selection, -1 + 1 gives row 0, so the first row is selected. At the
                    // last row nothing changes.
                    int row = table.getSelectedRow() + 1;
                    if (row < table.getRowCount()) {
                        table.getSelectionModel().setSelectionInterval(row, row);
                    }
                }
            };
        }
        return nextAction;
    }

    private Action getPrevAction() {
        if (prevAction == null) {
            // Fetched by name from the table's action map, where JTable's look and feel registers
            // its keyboard actions.
            prevAction = table.getActionMap().get("selectPreviousRow");
        }
        return prevAction;
    }

    private Action getPageDownAction() {
        if (pageDownAction == null) {
            pageDownAction = table.getActionMap().get("scrollDownChangeSelection");
        }
        return pageDownAction;
    }

    private Action getPageUpAction() {
        if (pageUpAction == null) {
            pageUpAction = table.getActionMap().get("scrollUpChangeSelection");
        }
        return pageUpAction;

    }

    @Override
    public void setFilter(String pattern) {
        if (replacing) {
            return;
        }
        // The flag stays set for the whole model refresh, so the selection events it fires are
        // skipped in valueChanged.
        filtering = true;
        table.setFilter(pattern);
        filtering = false;
    }

    @Override
    public boolean isPopupShowing() {
        // The popup counts as showing when the table is on screen.
        return table.isShowing();
    }

    @Override
    public String getItemText(int index) {
        Object item = getItem(index);
        // An index with no item gives null instead of text.
        return item == null ? null : item.toString();
    }

    @Override
    public String getSelectedText() {
        Object item = getSelectedItem();
        return item == null ? null : item.toString();
    }

}
