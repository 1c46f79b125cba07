package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.Utils;

/**
 * Action that prints the contents of a table, fitted to the page width, with
 * the title as header and the print date as footer.
 */
public class PrintTableModelAction extends AbstractAction {

    private JTable table;
    private String title;

    /**
     * Create a new PrintTableModelAction with the specified document title.
     * The title is used to build the name of this action. The action stays
     * disabled until a table is set.
     * 
     * @param title
     */
    public PrintTableModelAction(String title) {
        putValue(Action.NAME, "Print " + title);
        putValue(Action.SMALL_ICON, Application.getInstance().getSmallIcon("document-print.png"));

        setEnabled(false);

        this.title = title;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
        // The title is quoted, so braces and apostrophes in it print as they are.
        MessageFormat header = title == null ? null : new MessageFormat("'" + title.replace("'", "''") + "'");
        MessageFormat footer =
            new MessageFormat("Printed on " + Utils.dateToShortString(new Date()));
        try {
            table.print(JTable.PrintMode.FIT_WIDTH, header, footer);
        }
        catch (PrinterException e) {
            Application.showException(e);
        }
    }

    public void setTable(JTable table) {
        this.table = table;

        // The enabled state tracks whether a table is set. actionPerformed relies on this, since
        // it uses the table without a null check.
        setEnabled(table != null);
    }

}
