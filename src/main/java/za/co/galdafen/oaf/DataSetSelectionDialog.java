/*
 * Shows a dialog listing the datasets that AuthenticationManager returns for one user, and records
 * which one is picked. Each constructor stores the user and then builds the components through
 * lazy getters, packs, positions and loads the data. The dialog field, the table model and the
 * binary search all work on one array, which the model sorts by id. Typing an id selects the
 * nearest row, and selecting a row fills both text fields. OK, the table's select-row action or
 * Cancel disposes the dialog, after which the caller reads getSelectedDataSet and
 * getShutDownStatus.
 */
package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import za.co.galdafen.datamanager.DataSet;
import za.co.galdafen.oaf.components.MesDialog;
import za.co.galdafen.oaf.components.table.PersistingTableColumnModel;
import za.co.galdafen.oaf.components.table.SelectionTable;
import za.co.galdafen.oaf.components.text.UppercaseDocument;
import za.co.galdafen.oaf.layout.ButtonAreaLayout;
import za.co.galdafen.oaf.layout.TableMirrorLayout;
import za.co.galdafen.security.AuthenticationManager;
import za.co.galdafen.security.User;
import za.co.galdafen.utils.AttributeComparator;
import za.co.galdafen.utils.Utils;

/**
 * Dataset Selection Dialog <br>
 * <br>
 * This is a dialog to select one of the Datasets available to a User <br>
 * <br>
 */

class DataSetSelectionDialog extends MesDialog {

    private JPanel mainPanel;

    private JPanel centerPanel;

    private JPanel southPanel;

    private JPanel buttonPanel;

    /**
     * Calls toFront only after the superclass call returns, for both showing and hiding.
     */
    @Override
    public void setVisible(final boolean b) {
        super.setVisible(b);
        toFront();
    }

    private JButton okButton = null;

    private JButton cancelButton = null;

    private SelectionTable datasetTable = null;

    /**
     * Kept in a field so findByNumber can detach and re-attach this exact listener around its own
     * selection change.
     */
    private ListSelectionListener listListener;

    private DatasetTableModel dataSetTableModel = null;

    private JScrollPane dataSetScrollPane = null;

    private ActionListener actionListener;

    private JPanel northPanel = null;

    private JTextField numberField = null;

    private JTextField nameField = null;

    private User user = null;

    /**
     * The same array the table model holds; setDataSets sorts it in place, so its indexes are the
     * model's row indexes.
     */
    private DataSet[] datasets = null;

    /**
     * Built on the first search; it orders by id with String.compareTo, the same ordering the
     * model uses to sort, which the binary search depends on.
     */
    private AttributeComparator<DataSet, String> dataSetIdComparator;

    /**
     * Set by OK with a selected row or by the table's select-row action; it stays null after
     * Cancel or a window close.
     */
    private DataSet selectedDataSet = null;

    /**
     * Set only by the Cancel button, so closing through the window frame leaves it false while
     * Cancel makes it true.
     */
    private boolean shutDown = false;

    /**
     * One width per model column, ID then Name.
     */
    private static final int[] dataSetColWidths = { 15, 50 };

    /**
     * Every constructor stores the user before initialize, because initialize ends with refresh,
     * which loads datasets for that user.
     */
    public DataSetSelectionDialog(final Dialog owner, final User user, final boolean modal)
            throws HeadlessException {
        super(owner, modal);
        this.user = user;
        initialize();
    }

    public DataSetSelectionDialog(final Dialog owner, final User user)
            throws HeadlessException {
        super(owner);
        this.user = user;
        initialize();
    }

    public DataSetSelectionDialog(final Frame owner, final User user, final boolean modal)
            throws HeadlessException {
        super(owner, modal);
        this.user = user;
        initialize();
    }

    public DataSetSelectionDialog(final Frame owner, final User user)
            throws HeadlessException {
        super(owner);
        this.user = user;
        initialize();
    }

    /**
     * Initialize dialog
     */
    private void initialize() {
        setTitle(Messages.getString("DataSetSelectionDialog.SelectDataSets"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The content pane is built first so that pack can size to it, and the window is placed
        // after pack so centring uses the final size.
        setContentPane(getMainPanel());
        pack();
        setLocationRelativeTo(getOwner());
        refresh();
    }

    /**
     * Refreshes data.
     */
    void refresh() {
        // Skips the AuthenticationManager call when the dialog is shown in a GUI builder.
        if (Beans.isDesignTime()) {
            return;
        }
        datasets = AuthenticationManager.getInstance().getDataSetsForUser(user);
        if (datasets != null) {
            // Only a non-null result reaches the model, and setDataSets sorts this same array in
            // place, leaving datasets in id order for findByNumber.
            getDataSetTableModel().setDataSets(datasets);
        }
    }

    /**
     * The dialog's main panel.
     *
     * @return main panel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            // Three-pixel gaps between the filter row, the table and the buttons.
            BorderLayout borderLayout = new BorderLayout();
            borderLayout.setHgap(3);
            borderLayout.setVgap(3);
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            mainPanel.setLayout(borderLayout);
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            mainPanel.add(getNorthPanel(), BorderLayout.NORTH);
            mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
            mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    private JPanel getNorthPanel() {
        if (northPanel == null) {
            northPanel = new JPanel();
            // Building this layout calls getDataSetTable, so the table and the datasetTable field
            // exist before the number field can fire a search.
            northPanel.setLayout(new TableMirrorLayout(northPanel,
                    getDataSetTable().getColumnModel()));
            TableMirrorLayout.Constraint numberFieldGBC = new TableMirrorLayout.Constraint();
            // Column 0 is the model's ID column and column 1 its Name column, so each field is
            // tied to the matching table column.
            numberFieldGBC.columnIndex = 0;
            TableMirrorLayout.Constraint nameFieldGBC = new TableMirrorLayout.Constraint();
            nameFieldGBC.columnIndex = 1;
            northPanel.add(getNumberField(), numberFieldGBC);
            northPanel.add(getNameField(), nameFieldGBC);
        }
        return northPanel;
    }

    private JTextField getNumberField() {
        if (numberField == null) {
            numberField = new JTextField();
            // The document is replaced before the listener is added; a listener added first would
            // sit on the discarded document and never fire.
            numberField.setDocument(new UppercaseDocument());
            numberField.setColumns(3);
            numberField.getDocument().addDocumentListener(new DocumentListener() {
                // All three document events run the same search on the whole current text, so
                // every keystroke or deletion re-selects a row.
                @Override
                public void changedUpdate(final DocumentEvent e) {
                    findByNumber(numberField.getText());
                }

                @Override
                public void insertUpdate(final DocumentEvent e) {
                    findByNumber(numberField.getText());
                }

                @Override
                public void removeUpdate(final DocumentEvent e) {
                    findByNumber(numberField.getText());
                }
            });
        }
        return numberField;
    }

    /**
     * Selects the dataset with the given id, or the row where it would be
     * inserted, without triggering the table selection listener.
     */
    private void findByNumber(final String idNumber) {
        // The comparator takes a dataset and a raw string key, so the search needs no dummy
        // DataSet for the typed text.
        if (dataSetIdComparator == null) {
            dataSetIdComparator = new AttributeComparator<DataSet, String>() {
                @Override
                public int compare(final DataSet dataset, final String key) {
                    return dataset.getId().compareTo(key);
                }
            };
        }
        // Without a dataset list there is nothing to find.
        if (datasets == null) {
            return;
        }
        // Requires datasets to be sorted by id. A miss is read as -(insertion point) - 1, so -3
        // becomes row 2, the first id after the typed text.
        int idx = Utils.binarySearch(datasets, idNumber, dataSetIdComparator);
        // On a miss the name field is cleared but the nearest following row is still selected; for
        // example a result of -3 gives row 2.
        if (idx < 0) {
            idx = Math.abs(idx) - 1;
            getNameField().setText("");
        } else {
            // An exact match shows that dataset's name beside the typed number.
            getNameField().setText(datasets[idx].getName());
        }
        // With 3 datasets, text that sorts after every id returns -4, idx becomes 3, and no row is
        // selected.
        if (idx < datasets.length) {
            // Without detaching, the selection change would re-enter valueChanged, which writes
            // the number field while it is still notifying this search.
            datasetTable.getSelectionModel().removeListSelectionListener(listListener);
            // idx is a model row, so it is mapped to the view before it is selected.
            int viewRow = datasetTable.convertRowIndexToView(idx);
            datasetTable.getSelectionModel().setSelectionInterval(viewRow, viewRow);
            datasetTable.getSelectionModel().addListSelectionListener(listListener);
        }
    }

    private JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();
            nameField.setDocument(new UppercaseDocument());
            nameField.setColumns(15);
            // Display only: it is written by the search and by the row listener, never by typing.
            nameField.setFocusable(false);
            nameField.setEditable(false);
        }
        return nameField;
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setLayout(new BorderLayout(0, 1));
            centerPanel.add(getDataSetsScrollPane(), BorderLayout.CENTER);
        }
        return centerPanel;
    }

    private JScrollPane getDataSetsScrollPane() {
        if (dataSetScrollPane == null) {
            dataSetScrollPane = new JScrollPane();
            dataSetScrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            dataSetScrollPane.setViewportView(getDataSetTable());
        }
        return dataSetScrollPane;
    }

    private JTable getDataSetTable() {
        if (datasetTable == null) {
            datasetTable = new SelectionTable();
            // The table asks for a 250 by 200 pixel viewport, which pack uses when sizing the
            // dialog.
            datasetTable.setPreferredScrollableViewportSize(new Dimension(250, 200));
            datasetTable.setColumnModel(new PersistingTableColumnModel(datasetTable,
                    "datasetdialog.list", dataSetColWidths));
            datasetTable.setModel(getDataSetTableModel());
            datasetTable.setShowGrid(false);
            datasetTable.setIntercellSpacing(new Dimension(0, 0));
            // Single selection keeps one current row for the text fields and for the OK button,
            // which reads only the first selected row.
            datasetTable.getSelectionModel().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            // Choosing a row this way closes the dialog at once, without the OK button.
            datasetTable.setSelectRowAction(new AbstractAction() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    tableItemChosen();
                }
            });
            datasetTable.getSelectionModel().addListSelectionListener(
                    listListener = new ListSelectionListener() {
                        @Override
                        public void valueChanged(final ListSelectionEvent e) {
                            int row = datasetTable.getSelectedRow();
                            // A cleared selection reports -1, which is skipped so the fields keep
                            // their last text.
                            if (row >= 0) {
                                // Converted to a model row because datasets is indexed in model
                                // order.
                                row = datasetTable.convertRowIndexToModel(row);
                                getNumberField().setText(datasets[row].getId());
                                getNameField().setText(datasets[row].getName());
                            }
                        }
                    });
        }
        return datasetTable;
    }

    private void tableItemChosen() {
        // A row is required; with none selected the dialog stays open.
        int row = datasetTable.getSelectedRow();
        if (row >= 0) {
            selectedDataSet = datasets[datasetTable.convertRowIndexToModel(row)];
            dispose();
        }
    }

    /**
     * Get table model for table that displays datasets
     *
     * @return dataset table model
     */
    private DatasetTableModel getDataSetTableModel() {
        if (dataSetTableModel == null) {
            dataSetTableModel = new DatasetTableModel();
            // By default the model adds one blank row after the data; turning it off makes the row
            // count equal datasets.length, so every row maps to an array element.
            dataSetTableModel.setEmptyRowVisible(false);
        }
        return dataSetTableModel;
    }

    private JPanel getSouthPanel() {
        if (southPanel == null) {
            southPanel = new JPanel();
            southPanel.setFocusCycleRoot(false);
            southPanel.setLayout(new BorderLayout(3, 3));
            southPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            southPanel.add(getButtonPanel(), BorderLayout.CENTER);
        }
        return southPanel;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new ButtonAreaLayout());
            buttonPanel.add(getOkButton());
            buttonPanel.add(getCancelButton());
        }
        return buttonPanel;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(Messages.getString("Ok")); //$NON-NLS-1$
            okButton.setMnemonic('o');
            okButton.addActionListener(getActionListener());
        }
        return okButton;
    }

    private ActionListener getActionListener() {
        if (actionListener == null) {
            actionListener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // OK and Cancel share this one listener and are told apart by the event
                    // source.
                    if (e.getSource() == okButton) {
                        int[] selectedRows = getDataSetTable().getSelectedRows();
                        // With nothing selected an error message is shown and the dialog stays
                        // open.
                        if (selectedRows.length <= 0) {
                            Application.showMessage(DataSetSelectionDialog.this,
                                    "Please select a valid DataSet.", "DataSet Selection",
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Only the first selected row is used, mapped from view to model before
                        // the lookup.
                        selectedDataSet = dataSetTableModel.getDataSet(getDataSetTable().convertRowIndexToModel(selectedRows[0]));
                    }
                    if (e.getSource() == cancelButton) {
                        // Cancel leaves selectedDataSet as it was, which is null unless a row was
                        // chosen earlier.
                        shutDown = true;
                    }
                    // Both buttons dispose the dialog once they have recorded their result.
                    dispose();
                }
            };
        }
        return actionListener;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(Messages.getString("Cancel")); //$NON-NLS-1$
            cancelButton.setMnemonic('c');
            cancelButton.addActionListener(getActionListener());
        }
        return cancelButton;
    }

    /**
     * Read this after the dialog is disposed; null means no dataset was chosen.
     */
    public DataSet getSelectedDataSet() {
        return selectedDataSet;
    }

    /**
     * True only after Cancel; a window close leaves it false.
     */
    public boolean getShutDownStatus() {
        return shutDown;
    }

}
