/*
 * Shows a modal dialog that lets the user pick a print service for a named document.
 * showPrinterChooser first runs the service lookup under a ProgressDialog and then fills the combo
 * box. It preselects the given service, or the default one, and shows the dialog. Because the
 * dialog is modal, setVisible blocks until Ok or Cancel disposes it, and the caller then reads
 * getSelection. The expected order is constructor, then showPrinterChooser, then getSelection.
 */
package za.co.galdafen.oaf.printing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.components.LogoLabel;
import za.co.galdafen.oaf.components.ValueLabel;
import za.co.galdafen.oaf.layout.ButtonAreaLayout;
import za.co.galdafen.oaf.layout.ColumnLayout;
import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;

public class PrinterChooser extends JDialog {
	
	/**
	 * Set by setSelection before the dialog opens, replaced by Ok and cleared by Cancel. Closing
	 * the window with its frame button keeps the preselected value.
	 */
	private PrintService selection;
	private JPanel mainPanel;
	private JPanel printerPanel;
	private JPanel buttonPanel;
	private JComboBox serviceCombo;
	private JButton okButton;
	private JButton cancelButton;
	private String documentName;
	
	/**
	 * Runs PrintServiceLookup as the work of a non-interruptible ProgressDialog and leaves the
	 * result in services. The field stays null when the lookup throws, and the failure is already
	 * reported to the user.
	 */
	private final class PrintServiceFinder extends ProgressWorker {
		private final DocFlavor flavor;
		private final PrintRequestAttributeSet attr;
		private PrintService[] services = null;
		
		private PrintServiceFinder(DocFlavor flavor, PrintRequestAttributeSet attr) {
			this.flavor = flavor;
			this.attr = attr;
		}
		
		
		@Override
		public String getDescription() {
			return "Finding Print Services";
		}

		@Override
		public boolean isIndeterminate() {
			return true;
		}

		@Override
		public boolean isInteruptable() {
			return false;
		}

		@Override
		public void run() {
			try {
				services = PrintServiceLookup.lookupPrintServices(flavor, attr);
			} catch (Exception e) {
				Application.showException("Failed to load the list of Printers", e);
			}
		}
	}
	
	/**
	 * If the lookup fails or finds nothing, the dialog is never shown and selection keeps its
	 * previous value, which is null for a new chooser.
	 */
	public void showPrinterChooser(PrintService selection, DocFlavor flavor, PrintRequestAttributeSet attr) {
		PrintServiceFinder printServiceFinder = new PrintServiceFinder(flavor, attr);
		new ProgressDialog(printServiceFinder).doWork();
		PrintService[] services = printServiceFinder.services;
		
		// An empty array gets an error message. A null array means the lookup threw and was
		// already reported, so nothing more is shown.
		if (services != null && services.length == 0) {
			Application.showError("No compatible Printers found");
			
		} else if (services != null) {
			getServiceCombo().setModel(new DefaultComboBoxModel<PrintService>(services));
			// Must come after setModel so the preselection is applied to the new list of services.
			setSelection(selection);           
           
			pack();
			this.setLocationRelativeTo(getParent());
			// Blocks here until a button handler or the window close disposes the dialog.
			this.setVisible(true);
		}
	}
	
	public PrinterChooser(String documentName) {
		// Passes no owner frame. The true flag makes the dialog modal, which is what lets
		// showPrinterChooser wait for the user.
		super((Frame)null, "Choose a Printer", true);
		// Assigned before initialize because getMainPanel uses documentName in the heading label.
		this.documentName = documentName;
        initialize();		
	}

	private void initialize() {
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setContentPane(getMainPanel());
	}

	/**
	 * Manual test entry point that lists printers able to take an autosensed input stream. If the
	 * custom look and feel cannot be loaded, the default one is used.
	 */
	public static void main(String argv[]) {
		try {
			UIManager.setLookAndFeel("za.co.galdafen.plaf.MesLookAndFeel");
		} catch (Exception e) {
			// Just use default LAF
			e.printStackTrace();
		}
		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		PrinterChooser chooser = new PrinterChooser("Test");
		chooser.showPrinterChooser(null, flavor, aset);
	}
	


	/**
	 * Built once on first call. The same lazy pattern in the other getters ensures each component
	 * and listener is created only once.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			mainPanel.setLayout(new BorderLayout(3,3));
			mainPanel.add(new ValueLabel("Print " + documentName), BorderLayout.NORTH);
			mainPanel.add(new LogoLabel("printer.gif"), BorderLayout.WEST);
			mainPanel.add(getPrinterPanel(), BorderLayout.CENTER);
			mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			
		}
		return mainPanel;
	}

	private JComboBox getServiceCombo() {
		if (serviceCombo == null) {
			serviceCombo = new JComboBox();
		}
		return serviceCombo;
	}

	private JPanel getPrinterPanel() {
		if (printerPanel == null) {
			printerPanel = new JPanel();
			printerPanel.setLayout(new ColumnLayout(2,2,2));
			printerPanel.add(new JLabel("Printer :"));
			printerPanel.add(getServiceCombo());
		}
		return printerPanel;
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

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			cancelButton.setMnemonic('c');
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selection = null;
					PrinterChooser.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("Ok");
			okButton.setMnemonic('o');
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Keeps the dialog open with an error when nothing is selected, so Ok never
					// leaves a null selection behind.
					if (serviceCombo.getSelectedItem() == null) {
						Application.showError("Please choose a Printer");
						
					} else {
						selection = (PrintService)serviceCombo.getSelectedItem();
						PrinterChooser.this.dispose();
					}
				}
			});
		}
		return okButton;
	}

	public PrintService getSelection() {
		return selection;
	}
	
	/**
	 * Returns 1 whatever the user does, because the dialog has no control for a copy count.
	 */
	public int getCopies() {
		return 1;
	}

	/**
	 * With a null argument the platform default printer is used, which may itself be null when no
	 * default exists. The combo box may not change its current item if this service is not in the
	 * list.
	 */
	private void setSelection(PrintService selection) {
		if (selection == null) {
			selection = PrintServiceLookup.lookupDefaultPrintService();
		}
		this.selection = selection;
		getServiceCombo().setSelectedItem(selection);
	}

}
