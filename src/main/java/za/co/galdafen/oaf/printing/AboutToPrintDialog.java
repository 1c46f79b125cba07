/*
 * Shows a modal dialog that asks how to print a JasperDocument on a named printer and records the
 * answer for the caller to read once the dialog is disposed. The constructor lays out the
 * page-range and copies controls, or only the copies spinner when the document reports no pages.
 * The radio buttons route through PagesActionListener, which switches printSelectedPages and
 * enables the page fields. The OK handler parses and checks the range against the page count and
 * closes only when it passes. The public getters then report the choice, whether the user
 * cancelled, and whether they asked to change printer.
 */
package za.co.galdafen.oaf.printing;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.ApplicationFrame;
import za.co.galdafen.oaf.Messages;
import za.co.galdafen.oaf.components.text.NumberDocument;
import za.co.galdafen.oaf.layout.AbsoluteLayout;
import za.co.galdafen.oaf.layout.ButtonAreaLayout;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.SQLUtils;

/**
 * This class displays the "About to Print" dialog box. This box allows the user
 * to configure printed output from the application.
 */
@SuppressWarnings("serial")
public class AboutToPrintDialog extends JDialog {
	private JButton okButton;
	private JTextField fromPageText;
	private JTextField toPageText;
	private JSpinner copiesSpinner;

	private JRadioButton printAllRadio = null;
	private JRadioButton printFromToRadio = null;
	private ButtonGroup pagesGroup = null;
	private JasperDocument doc;

	private int firstPage;
	private int lastPage;
	private int copies;
	/**
	 * Switched only by PagesActionListener, and it decides whether the OK handler checks the page
	 * range at all.
	 */
	private boolean printSelectedPages = false;
	/**
	 * Starts true, so closing the window any way other than OK or Change Printer reads as a cancel
	 * to the caller.
	 */
	private boolean cancelled = true;
	private boolean changePrinter = false;
	private PagesActionListener pagesActionListener;

	public AboutToPrintDialog(final ApplicationFrame parent,
			final JasperDocument doc, final String printerName) {
		// Passing true makes the dialog modal, so showing it holds the caller until one of the
		// button handlers or the window close disposes it; the getters are meant to be read after
		// that.
		super(parent, true);
		this.doc = doc;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setModal(true);

		setTitle("About to Print");
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new BorderLayout(3, 3));

		JPanel chooserPanel = new JPanel();
		chooserPanel.setLayout(new AbsoluteLayout());

		mainPanel.add(chooserPanel, BorderLayout.CENTER);
		chooserPanel.add(new JLabel("About to print " + doc.getDocumentName()
				+ " on Printer " + printerName), new Rectangle(0,0,0,0));

		// Page-range controls appear only when the document reports at least one page; otherwise
		// the user can choose only the number of copies.
		if (doc.getPageCount() > 0) {
			chooserPanel.add(getPrintAllRadio(), new Rectangle(0, 20, 80, 0));
			chooserPanel.add(getPrintFromToRadio(),
					new Rectangle(80, 20, 120, 0));
			chooserPanel.add(new JLabel("Start Page"), new Rectangle(200, 24,
					60, 0));
			chooserPanel.add(getFromPage(), new Rectangle(266, 24, 36, 0));
			chooserPanel.add(new JLabel("Last Page"), new Rectangle(310, 24, 60,
					0));
			chooserPanel.add(getToPage(), new Rectangle(370, 24, 36, 0));
			chooserPanel
					.add(new JLabel("Copies"), new Rectangle(414, 24, 50, 0));
			chooserPanel.add(getCopiesSpinner(),
					new Rectangle(456, 24, 30, 0));
		} else {
			// These fields are built but never added to the panel, so the OK handler can still
			// parse them. With no radio buttons, printSelectedPages stays false and the range is
			// never checked.
			fromPageText = new JTextField();
			fromPageText.setText("1");
			toPageText = new JTextField();
			toPageText.setText(doc.getPageCount() + "");

			chooserPanel
					.add(new JLabel("Copies"), new Rectangle(0, 24, 50, 0));
			chooserPanel.add(getCopiesSpinner(),
					new Rectangle(42, 24, 30, 0));
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new ButtonAreaLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		okButton = new JButton(Messages.getString("Ok"));
		okButton.setMnemonic('o');
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(okButton);

		JButton cancelButton = new JButton(Messages.getString("Cancel"));
		cancelButton.setMnemonic('c');
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(cancelButton);

		JButton changePrinterButton = new JButton(Messages
				.getString("ChangePrinter"));
		changePrinterButton.setMnemonic('p');
		changePrinterButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				changePrinterButtonPerformed(evt);
			}
		});
		buttonPanel.add(changePrinterButton);
		setContentPane(mainPanel);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * The lazy getters share one ButtonGroup and one PagesActionListener, which makes the two
	 * radios exclusive and lets both report to the same listener by action command.
	 */
	private JRadioButton getPrintAllRadio() {
		if (printAllRadio == null) {
			printAllRadio = new JRadioButton();
			printAllRadio.setText("All Pages");
			printAllRadio.setSelected(true);
			printAllRadio.setActionCommand(PagesActionListener.ACTION_ALL);
			getPagesGroup().add(printAllRadio);
			printAllRadio.setMnemonic(KeyEvent.VK_A);
			printAllRadio.addActionListener(getPagesActionListener());
		}

		return printAllRadio;
	}

	private JRadioButton getPrintFromToRadio() {
		if (printFromToRadio == null) {
			printFromToRadio = new JRadioButton();
			printFromToRadio.setText("Selected Pages");
			printFromToRadio.setActionCommand(PagesActionListener.ACTION_PAGES);
			getPagesGroup().add(printFromToRadio);

			printFromToRadio.setMnemonic(KeyEvent.VK_S);
			printFromToRadio.addActionListener(getPagesActionListener());
		}

		return printFromToRadio;
	}

	private PagesActionListener getPagesActionListener() {
		if (pagesActionListener == null) {
			pagesActionListener = new PagesActionListener();
		}
		return pagesActionListener;
	}

	private ButtonGroup getPagesGroup() {
		if (pagesGroup == null) {
			pagesGroup = new ButtonGroup();
		}
		return pagesGroup;
	}

	private JTextField getFromPage() {
		if (fromPageText == null) {
			fromPageText = new JTextField();
			fromPageText.setEnabled(false);
			fromPageText.setDocument(new NumberDocument(4));
			fromPageText.setText("1");
		}
		return fromPageText;
	}

	private JTextField getToPage() {
		if (toPageText == null) {
			toPageText = new JTextField();
			toPageText.setEnabled(false);
			toPageText.setDocument(new NumberDocument(4));
			// Defaults to the document's page count, so an untouched range covers the whole
			// document, e.g. 1 to 12 for a 12-page report.
			toPageText.setText(doc.getPageCount() + "");
		}

		return toPageText;
	}

	private JSpinner getCopiesSpinner() {
		if (copiesSpinner == null) {
			copiesSpinner = new JSpinner();
			// The spinner accepts 1 to 9 in steps of 1. Its start value comes from the document,
			// with anything below 1 raised to 1, so a document reporting 0 copies shows 1.
			copiesSpinner.setModel(new SpinnerNumberModel(1, 1, 9, 1));
			copiesSpinner.setValue(doc == null ? 1 : (doc.getCopies() < 1 ? 1
					: doc.getCopies()));
		}
		return copiesSpinner;
	}

	/*
	 * Action Listener for the pages radio buttons
	 */
	private final class PagesActionListener implements ActionListener {
		protected final static String ACTION_ALL = "ALL";
		protected final static String ACTION_PAGES = "PAGES";

		/**
		 * Matches the radio's action command rather than the source button. Printing all disables
		 * both page fields, and Selected Pages enables them for editing.
		 */
		public void actionPerformed(final ActionEvent e) {
			String command = e.getActionCommand();

			if (command.equals(ACTION_ALL)) {
				printSelectedPages = false;
				fromPageText.setEnabled(false);
				toPageText.setEnabled(false);
			}

			if (command.equals(ACTION_PAGES)) {
				printSelectedPages = true;
				fromPageText.setEnabled(true);
				toPageText.setEnabled(true);
			}
		}
	}

	private void cancelButtonActionPerformed(final ActionEvent evt) {
		cancelled = true;
		dispose();
	}

	/**
	 * Both flags are set before validation, so if a check fails and the dialog stays open, a later
	 * window close still leaves cancelled false.
	 */
	private void okButtonActionPerformed(final ActionEvent evt) {
		cancelled = false;
		changePrinter = false;
		try {
			// If parsing fails while All Pages is chosen, firstPage and lastPage keep whatever
			// values they held before, and the dialog still closes.
			firstPage = Integer.parseInt(fromPageText.getText());
			lastPage = Integer.parseInt(toPageText.getText());
		} catch (NumberFormatException e) {
			// An empty page field matters only when the selected pages are printed.
			if (printSelectedPages) {
				Application.showValidationError("Enter the first and the last page to print");
				return;
			}
		}
		// Copies are read on every OK, whatever the page choice.
		copies = SQLUtils.fieldToInt(copiesSpinner.getValue());

		// Three checks run in order, and each one shows its message and keeps the dialog open. For
		// a 10-page document, 3 to 12 fails the last-page check, and 7 to 4 fails the order check.
		if (printSelectedPages && firstPage > doc.getPageCount()) {
			Application
					.showValidationError("The first page to print is higher than the number of pages in the document");
			return;
		}

		if (printSelectedPages && lastPage > doc.getPageCount()) {
			Application
					.showValidationError("The last page to print is higher than the number of pages in the document");
			return;
		}

		if (printSelectedPages && lastPage < firstPage) {
			Application
					.showValidationError("The first page to print is higher than the last page to print");
			return;
		}

		dispose();
	}

	/**
	 * Counts as a non-cancelled exit but leaves the page and copies values unparsed, so the caller
	 * should test isChangePrinter before using them.
	 */
	private void changePrinterButtonPerformed(final ActionEvent evt) {
		cancelled = false;
		changePrinter = true;
		dispose();
	}

	public final boolean isPrintSelectedPages() {
		return printSelectedPages;
	}

	public final int getFirstPage() {
		return firstPage;
	}

	public final int getLastPage() {
		return lastPage;
	}

	/**
	 * Never returns less than 1, so a dialog closed without OK still reports one copy.
	 */
	public final int getCopies() {
		if (copies < 1) {
			return 1;
		}
		return copies;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean isChangePrinter() {
		return changePrinter;
	}

	/**
	 * Puts keyboard focus on OK so Enter or its mnemonic acts on it once the dialog is visible.
	 */
	public void activate() {
		okButton.requestFocus();
	}
}
