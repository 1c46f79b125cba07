/*
 * Modal dialog that shows a localized message containing the selected language and a checkbox the
 * user ticks to accept it. The panels and controls are built lazily by getters, starting from
 * initialize. The OK button stores the checkbox state in languageChanged and then disposes the
 * dialog. Because the dialog is modal, showing it blocks the caller until it closes, and
 * defaultLanguageChanged is read afterwards.
 */
package za.co.galdafen.oaf;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import za.co.galdafen.oaf.layout.ButtonAreaLayout;

public class LanguageConfirmationDialog extends JDialog {

	private JLabel acceptLabel = null;
	private JLabel changeLabel = null;
	private JCheckBox changeCheck = null;
	private JPanel mainPanel = null;
	private JPanel centerPanel = null;
	private JPanel southPanel = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private ActionListener actionListener = null;
	/**
	 * Starts true, so closing the dialog with the window control, which never runs the listener,
	 * still reports true; only the OK button replaces it with the checkbox state.
	 */
	private boolean languageChanged = true;
	private String selectedLanguage;

	public LanguageConfirmationDialog(Frame owner,String selectedLanguage)
			throws HeadlessException {
		super(owner);
		// Stored before initialize because getCenterPanel formats it into the message label.
		this.selectedLanguage = selectedLanguage;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setModal(true);
		this.setTitle("Language Confirmation");
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setContentPane(getMainPanel());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * This method initializes mainPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			mainPanel.setLayout(new BorderLayout(3,3));
			mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
			mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	/**
	 * This method initializes centerPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			Insets insets = new Insets(2,2,2,2);
			centerPanel = new JPanel();
			centerPanel.setLayout(new GridBagLayout());
			GridBagConstraints changeLabelGBC = new GridBagConstraints();
			changeLabelGBC.gridx = 0;
			changeLabelGBC.gridy = 0;
			// The message label spans three columns on row 0; row 1 holds the accept label in
			// column 0 and the checkbox in column 1.
			changeLabelGBC.gridwidth = 3;
			changeLabelGBC.insets = insets;
			changeLabelGBC.fill = GridBagConstraints.NONE;
			changeLabelGBC.anchor = GridBagConstraints.WEST;
			GridBagConstraints acceptLabelGBC = new GridBagConstraints();
			acceptLabelGBC.gridx = 0;
			acceptLabelGBC.gridy = 1;
			acceptLabelGBC.insets = insets;
			acceptLabelGBC.fill = GridBagConstraints.NONE;
			acceptLabelGBC.anchor = GridBagConstraints.WEST;
			GridBagConstraints changeCheckGBC = new GridBagConstraints();
			changeCheckGBC.gridx = 1;
			changeCheckGBC.gridy = 1;
			// A weight of 1 lets the checkbox column take all spare width, which keeps the label
			// and checkbox packed to the left.
			changeCheckGBC.weightx = 1.0;
			changeCheckGBC.insets = insets;
			changeCheckGBC.fill = GridBagConstraints.NONE;
			changeCheckGBC.anchor = GridBagConstraints.WEST;
			changeLabel = new JLabel();
			// The selected language is substituted into the localized pattern through
			// String.format.
			changeLabel.setText(String.format(Messages.getString("LanguageChangeConfirmation"), selectedLanguage));
			acceptLabel = new JLabel();
			acceptLabel.setText(Messages.getString("Accept"));
			centerPanel.add(changeLabel, changeLabelGBC);
			centerPanel.add(acceptLabel, acceptLabelGBC);
			centerPanel.add(getLanguageChangeCheck(), changeCheckGBC);
		}
		return centerPanel;
	}

	/**
	 * This method initializes changeCheck
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getLanguageChangeCheck() {
		if (changeCheck == null) {
			changeCheck = new JCheckBox();
			// A zero margin keeps the checkbox tight against its label.
			changeCheck.setMargin(new Insets(0, 0, 0, 0));
		}
		return changeCheck;
	}

	/**
	 * This method initializes southPanel
	 *
	 * @return javax.swing.JPanel
	 */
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

	/**
	 * This method initializes buttonPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new ButtonAreaLayout());
			buttonPanel.add(getOkButton());
		}
		return buttonPanel;
	}

	/**
	 * This method initializes okButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Ok");
			okButton.setMnemonic('o');
			okButton.addActionListener(getActionListener());
		}
		return okButton;
	}

	/**
	 * This method initializes actionListener
	 *
	 * @return java.awt.event.ActionListener
	 */
	private ActionListener getActionListener() {
		// One listener is created lazily and shared; it checks the source so that only the OK
		// button copies the checkbox state, while any source disposes the dialog.
		if (actionListener == null) {
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource() == okButton) {
						languageChanged = getLanguageChangeCheck().isSelected();
					}
					dispose();
				}
			};
		}
		return actionListener;
	}

	/**
	 * Returns the checkbox state if OK was pressed and true otherwise; it is meant to be read
	 * after the modal dialog has closed.
	 */
	public boolean defaultLanguageChanged() {
		return languageChanged;
	}

}
