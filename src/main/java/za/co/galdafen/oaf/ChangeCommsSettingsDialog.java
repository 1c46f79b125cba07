/*
 * Edits the data centre host and proxy port held in a Settings object under the keys
 * "dataCenter.Host" and "dataCenter.ProxyPort". initialize() builds the content through lazy
 * getters, then sizes and centres the dialog, then fills the text fields from the settings,
 * writing defaults into the settings first when either key is missing. OK copies the fields back
 * and disposes the dialog. Cancel sets the shutDown flag and disposes, and the caller reads that
 * flag through isShutDown() once the dialog is gone. Closing the window copies nothing from the
 * fields and leaves the flag false.
 */
package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import za.co.galdafen.utils.Copyright;
import za.co.galdafen.utils.Settings;

@Copyright("2006 Sample Vendor Ltd")
class ChangeCommsSettingsDialog extends JDialog {

    private Settings settings;

    private JLabel hostLabel;
    private JLabel portLabel;
    private JTextField hostField;
    private JTextField portField;

    /**
     * Only the Cancel button sets this. It stays false after OK or after closing the window.
     */
    private boolean shutDown = false;

    private JPanel mainPanel = null;
    private JPanel centerPanel = null;
    private JPanel southPanel = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private ActionListener actionListener = null;

    public ChangeCommsSettingsDialog(final Frame owner, final boolean modal,
                                     final Settings settings) throws HeadlessException {
        super(owner, modal);
        this.settings = settings;
        initialize();
    }

    public ChangeCommsSettingsDialog(final Frame owner, final Settings settings)
        throws HeadlessException {
        super(owner);
        this.settings = settings;
        initialize();
    }

    /**
     * pack() needs the content pane in place to size the dialog, and the location is computed from
     * that size. The text fields size by their 10 columns, so filling them afterwards does not
     * change the layout.
     */
    private void initialize() {
        setTitle(Messages.getString("CommunicationSettings"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(getMainPanel());
        pack();
        setLocationRelativeTo(getParent());
        refresh();
    }

    private void refresh() {
        // In a GUI builder at design time the settings are not read, and the fields stay empty.
        if (!Beans.isDesignTime()) {
            updateFieldsFromModel();
        }
    }

    public void updateFieldsFromModel() {
        if (settings != null) {

            // If either key is missing, both are overwritten. For example, with a host stored but
            // no port, the host is also replaced by the local host name and the port is set to
            // 55055. The defaults go straight into the settings, so opening the dialog stores them
            // even if the user then cancels.
            if ((this.settings.getInt("dataCenter.ProxyPort") == null)
                || (this.settings.getString("dataCenter.Host") == null)) {
                setDefaultSettings();
            }
            // The check above ensures getInt gives a non-null Integer here.
            getPortField().setText(
                                   Integer.toString(this.settings.getInt("dataCenter.ProxyPort")
                                           .intValue()));
            getHostField().setText(this.settings.getString("dataCenter.Host"));

        }
    }

    public void updateModelFromFields() {
        if (this.settings != null) {
            // A port that is not a number makes parseInt throw NumberFormatException before the
            // host is stored; the OK listener then tells the user and keeps the dialog open. The
            // port is not checked against any range.
            this.settings.putInt("dataCenter.ProxyPort", Integer.parseInt(getPortField().getText()
                    .trim()));
            // The host is only trimmed, so an empty field is stored as an empty string.
            this.settings.putString("dataCenter.Host", getHostField().getText().trim());
        }
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            mainPanel.setLayout(new BorderLayout(3, 3));
            mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
            mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {

            // One Insets object is shared by all four constraints. GridBagLayout copies the
            // constraints, insets included, when a component is added, so the sharing does not tie
            // the cells together.
            final Insets insets = new Insets(2, 2, 2, 2);
            centerPanel = new JPanel();
            centerPanel.setLayout(new GridBagLayout());
            // This is a two-column grid: labels in column 0 and fields in column 1, with host on
            // row 0 and port on row 1, all left-aligned at their preferred size.
            final GridBagConstraints hostLabelGBC = new GridBagConstraints();
            hostLabelGBC.gridx = 0;
            hostLabelGBC.gridy = 0;
            hostLabelGBC.insets = insets;
            hostLabelGBC.fill = GridBagConstraints.NONE;
            hostLabelGBC.anchor = GridBagConstraints.WEST;

            final GridBagConstraints hostFieldGBC = new GridBagConstraints();
            hostFieldGBC.gridx = 1;
            hostFieldGBC.gridy = 0;
            hostFieldGBC.insets = insets;
            hostFieldGBC.fill = GridBagConstraints.NONE;
            hostFieldGBC.anchor = GridBagConstraints.WEST;

            final GridBagConstraints portLabelGBC = new GridBagConstraints();
            portLabelGBC.gridx = 0;
            portLabelGBC.gridy = 1;
            portLabelGBC.insets = insets;
            portLabelGBC.fill = GridBagConstraints.NONE;
            portLabelGBC.anchor = GridBagConstraints.WEST;

            final GridBagConstraints portFieldGBC = new GridBagConstraints();
            portFieldGBC.gridx = 1;
            portFieldGBC.gridy = 1;
            portFieldGBC.insets = insets;
            portFieldGBC.fill = GridBagConstraints.NONE;
            portFieldGBC.anchor = GridBagConstraints.WEST;

            hostLabel = new JLabel();
            hostLabel.setText("DataCenter Host");

            portLabel = new JLabel();
            portLabel.setText("DataCenter Port");
            centerPanel.add(hostLabel, hostLabelGBC);
            centerPanel.add(getHostField(), hostFieldGBC);
            centerPanel.add(portLabel, portLabelGBC);
            centerPanel.add(getPortField(), portFieldGBC);
        }
        return centerPanel;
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
            final JPanel floatPanel = new JPanel();
            // One row of equal-width cells makes OK and Cancel the same size. The outer panel's
            // default FlowLayout centres that row at its preferred size.
            floatPanel.setLayout(new GridLayout(1, 0, 3, 3));
            floatPanel.add(getOkButton());
            floatPanel.add(getCancelButton());
            buttonPanel.add(floatPanel);
        }
        return buttonPanel;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(Messages.getString("Ok"));
            okButton.setMnemonic('o');
            okButton.addActionListener(getActionListener());
        }
        return okButton;
    }

    /**
     * One listener serves both buttons and tells them apart by the event source, so any source
     * other than okButton is treated as Cancel.
     */
    private ActionListener getActionListener() {
        if (actionListener == null)
            actionListener = new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // OK writes the fields to the settings and Cancel sets the shutdown flag.
                    // Either way the dialog is then disposed, unless the port is not a number.
                    if (e.getSource() == okButton) {
                        try {
                            updateModelFromFields();
                        } catch (final NumberFormatException notANumber) {
                            Application.showValidationError(ChangeCommsSettingsDialog.this,
                                    Messages.getString("ChangeCommsSettingsDialog.PortNotANumber"));
                            return;
                        }
                    } else {
                        setShutDown(true);
                    }
                    dispose();
                }
            };
        return actionListener;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(Messages.getString("Cancel"));
            cancelButton.setMnemonic('c');
            cancelButton.addActionListener(getActionListener());
        }
        return cancelButton;
    }

    private JTextField getPortField() {
        if (portField == null) {
            portField = new JTextField(10);
        }
        return portField;
    }

    private JTextField getHostField() {
        if (hostField == null)
            hostField = new JTextField(10);
        return hostField;
    }

    /**
     * Replaces the model and refills the fields at once. With null, the fields keep their text and
     * OK stores nothing.
     */
    public void setSettings(final Settings settings) {
        this.settings = settings;
        updateFieldsFromModel();
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Called only when a key is missing. It always replaces both values together.
     */
    private void setDefaultSettings() {
        String hostName = null;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            // fall back to localhost if the local name can not be determined
            hostName = "localhost";
        }
        this.settings.putString("dataCenter.Host", hostName);
        this.settings.putInt("dataCenter.ProxyPort", 55055);
    }

    /**
     * The caller reads this after the dialog closes to learn whether Cancel was pressed.
     */
    public boolean isShutDown() {
        return shutDown;
    }

    public void setShutDown(boolean shutDown) {
        this.shutDown = shutDown;
    }
}
