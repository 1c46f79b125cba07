/*
 * Prints JasperDocument reports to a print service, or exports them to PDF, XLS or CSV files,
 * through PrintWorker, which picks an exporter from the file extension. A static map remembers the
 * printer used for each document name, loaded lazily from the "printers" preferences node and
 * written back after each print. getPrintService reads that map and may show an AboutToPrintDialog
 * that changes the document's pages and copies. PrintServiceWorker then turns the name into a
 * service or asks the user to choose one. printDocument and printDocuments keep looping on a
 * confirmation dialog until the user confirms, cancels or declines a retry.
 */
package za.co.galdafen.oaf.printing;

import java.awt.GridLayout;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.Messages;
import za.co.galdafen.oaf.components.LogoLabel;
import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.LogUtils;

public final class JasperDocumentPrinter {

	
	/**
	 * Extensions are always compared with lowercased names, so "REPORT.PDF" matches.
	 */
	private static final String PDF_FILE_TYPE = ".pdf";
	private static final String XL_FILE_TYPE = ".xls";
	private static final String CSV_FILE_TYPE = ".csv";
	
	/**
	 * Exports a batch of documents as a progress task: a null file means print to the service, and
	 * otherwise the file's extension picks the exporter.
	 */
	private static class PrintWorker extends ProgressWorker {
		

		private JPanel component;
		private JasperDocument [] documents;
		private PrintService service;
		private File file;
		public PrintWorker(JasperDocument [] documents, PrintService service) {
			this(documents, service, (File) null);
		}
		
		public PrintWorker(JasperDocument [] documents, String fileName) {
			this(documents, null, fileName);
		}
		
		/**
		 * new File rejects a null name, so the public name-based constructor needs a non-null file
		 * name.
		 */
		private PrintWorker(JasperDocument [] documents, PrintService service, String fileName) {
			this(documents, service, new File(fileName));
		}
		/**
		 * Only the last name part of a relative path is kept, so "out/report.pdf" becomes
		 * report.pdf directly in the application folder.
		 */
		public PrintWorker(JasperDocument [] documents, PrintService service, File f) {
			this.documents = documents;
			this.service = service;
			// relative files are placed in the application folder
			if (f != null)
				this.file = f.isAbsolute() ? f : new File(Application.getApplicationFolder(), f.getName());
			else
				this.file = f;
		}
		
		public PrintWorker(JasperDocument [] documents, File f) {
			this(documents, null, f);
		}
		@Override
		public String getDescription() {
			// Only .pdf and .xls count as generating a file here; a .csv file or a null file
			// reports printing, for example "Printing Invoice" when there is exactly one document.
			if (file != null && (file.getName().toLowerCase().endsWith(PDF_FILE_TYPE) || file.getName().toLowerCase().endsWith(XL_FILE_TYPE)))
				return "Generating File";
			else
				return "Printing " + (documents.length == 1 ? documents[0].getDocumentName() : "Documents");
		}

		@Override
		public void run() {
			try {
				
				
					JRExporter exporter = null;
					
					// The file is checked first, so any non-null file goes to a file exporter, and
					// only a null file uses the print service exporter.
					if (file == null)
						exporter = new JRPrintServiceExporter() ;
					else if (file.getName().toLowerCase().endsWith(PDF_FILE_TYPE)) {
						exporter = new JRPdfExporter();
						exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
					}
					else if (file.getName().toLowerCase().endsWith(CSV_FILE_TYPE)) {
						exporter = new JRCsvExporter();
						exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
					}

					else if (file.getName().toLowerCase().endsWith(XL_FILE_TYPE)) {
						exporter = new JRXlsExporter();
						exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
						// Removes empty rows between data and detects cell types, so numeric
						// values go into the sheet as number cells rather than text.
						exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
						exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);

					}
					
					
					// These options are set once and reused for every document. The chosen printer
					// is handed on, and both the page dialog and the print dialog are suppressed.
					if (service != null) {
						exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, service);
						exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
						exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.FALSE);
					}

					// One exporter serves all documents, so each document sets its own page range.
					for (int i = 0; i < documents.length; i++) {
						// Each document gets a fresh attribute set, so its copies and job name do
						// not carry over to the next document.
						PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
						if (!documents[i].isBuilt())
							documents[i].buildReport();
						// Copies rejects values below 1, so a document with zero copies throws
						// into the outer catch and the remaining documents are not printed.
						aset.add(new Copies(documents[i].getCopies()));
						aset.add(new JobName(documents[i].getDocumentName(), null));
						// Page numbers start at 1, and 0 or less means all pages. Page indexes
						// start at 0, so a start page of 3 exports from index 2.
						if (documents[i].getStartPageNo() > 0) {
							aset.add(new PageRanges(documents[i].getStartPageNo(), documents[i].getEndPageNo()));
							exporter.setParameter(JRExporterParameter.START_PAGE_INDEX, documents[i].getStartPageNo() - 1);
							exporter.setParameter(JRExporterParameter.END_PAGE_INDEX, documents[i].getEndPageNo() - 1);
						} else {
							// Clearing to null removes indexes left by an earlier ranged document
							// in the same loop, so this document exports every page.
							exporter.setParameter(JRExporterParameter.START_PAGE_INDEX, null);
							exporter.setParameter(JRExporterParameter.END_PAGE_INDEX, null);
						}
						
						exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
						exporter.setParameter(JRExporterParameter.JASPER_PRINT, documents[i].getJasperPrint());
						exporter.exportReport();
						try {
							// A half-second pause follows every export, including the last one; an
							// interrupt is ignored and the loop carries on.
							Thread.sleep(500);
						} catch (InterruptedException e) {}
					}
				
			} catch (Exception e) {
				// Any failure stops the rest of the batch and shows the error against the progress
				// panel.
				Application.showException(getComponent(), "Document Print Failed", e);
			}
		}

		@Override
		public boolean isInteruptable() {
			return false;
		}
		


		@Override
		public JComponent getComponent() {
			// The panel is built once and cached. The printer icon is added only for a file whose
			// name ends in neither .pdf nor .xls, such as .csv; a print job with no file shows
			// only the first two icons.
			if (component == null) {
				component = new JPanel(new GridLayout(1, 0));
				component.add(new LogoLabel("pc.gif"));
				component.add(new LogoLabel("uploadarrow.gif"));
				if (file != null && !file.getName().toLowerCase().endsWith(PDF_FILE_TYPE) && !file.getName().toLowerCase().endsWith(XL_FILE_TYPE))
					component.add(new LogoLabel("printer.gif"));
			}
			return component;
		}
		@Override
		public int getPriority() {
			return 3;
		}

	}

	/**
	 * Plain helper whose run fills the printer map synchronously; callers invoke run directly.
	 */
	private static class MapLoaderWorker {
		public MapLoaderWorker() {}

		public String getDescription() {
			return "Searching For Printers";
		}

		public void run() {
			loadPrinterMap();

		}

		public boolean isInteruptable() {
			return false;
		}


	}

	/**
	 * Turns a stored printer name into an installed PrintService, showing the printer chooser or
	 * an error dialog when it can't.
	 */
	private static class PrintServiceWorker {
		private JPanel component;
		private PrintService service;
		private PrinterJob job;
		private DocFlavor flavor;
		private PrintRequestAttributeSet aset;
		private String printerName;

		public PrintServiceWorker(PrinterJob job, DocFlavor flavor, PrintRequestAttributeSet aset, String printerName) {
			this.job = job;
			this.flavor = flavor;
			this.aset = aset;
			this.printerName = printerName;
		}

		public String getDescription() {
			return "Looking up available Print Services";
		}

		/**
		 * Loops until a service is found or the user gives up. With no name, the chooser supplies
		 * both the service and its name, and a cancelled chooser returns with no service. With a
		 * name, installed services are searched for an exact PrinterName match.
		 */
		public void run() {
			while (service == null) {
				while (printerName == null || printerName.length() == 0) {
					service = choosePrintService(job, flavor, aset);
					if (service == null)
						return;
					printerName = service.getAttribute(PrinterName.class).getValue();
				}
				// Service can still be null here only when a name was passed in, because the inner
				// loop ends on its own only after the chooser has set a service.
				if (service == null) {
					Logger.getLogger(JasperDocumentPrinter.class.getName()).finest("Looking up available Print Services");
					PrintService [] services = null;
					try {
						services = PrintServiceLookup.lookupPrintServices(flavor, aset);
					} catch (Exception e) {
						Logger.getLogger(JasperDocumentPrinter.class.getName()).severe(e.getLocalizedMessage());
						LogUtils.logException(e);
					}
					if (services != null) {
						for (int i = 0; i < services.length; i++) {
							if (printerName.equals(services[i].getAttribute(PrinterName.class).getValue())) {
								service = services[i];
								break;
							}
						}
					}

				}
				if (service == null) {
					Logger.getLogger(JasperDocumentPrinter.class.getName()).finest("Failed to  find Printer " + printerName);
					String [] options = new String [] {Messages.getString("Cancel"), Messages.getString("Retry"), Messages.getString("DocumentPrinter.ChooseAnotherPrinter")};
					String message = "Unable to print to Printer " + printerName + ". Please make sure the printer is installed properly or choose another Printer.";
					String title = Messages.getString("DocumentPrinter.PrintServiceNotFound");
					int result = Application.showError(message, title, options);
					// option indexes: 0 = cancel, 1 = retry, 2 = choose another printer
					switch (result) {
					// Retry (1), and any result not listed, leave the switch, and the outer loop
					// searches again with the same name; clearing the name instead opens the
					// chooser on the next pass.
					case  2:
						printerName = null;
						continue;
					case JOptionPane.CLOSED_OPTION:
					case 0:
						return;
					}
				}
				
			}
		}

		public boolean isInteruptable() {
			return true;
		}
		


		/**
		 * Returns null for the "STARTUP" job, so that lookup runs without icons.
		 */
		public JComponent getComponent() {
			if (component == null) {
				if (!job.getJobName().equals("STARTUP")) {
					component = new JPanel(new GridLayout(1, 0));
					component.add(new LogoLabel("pc.gif"));
					component.add(new LogoLabel("uploadarrow.gif"));
					component.add(new LogoLabel("printer.gif"));
				}
			}
			return component;
		}

		public PrintService getPrintService() {
			return service;
		}

	}

	/**
	 * Runs the export on the calling thread with no progress dialog; it returns true even if the
	 * export failed, because run shows the error itself.
	 */
	public static final boolean printToFile(final JasperDocument doc, String fileName) {
		new PrintWorker(new JasperDocument [] {doc}, fileName).run();
		return true;

	}

	/**
	 * Same as the name-based version, but the export runs inside a ProgressDialog.
	 */
	public static final boolean printToFile(final JasperDocument doc, File f) {
		ProgressDialog dlg = new ProgressDialog(new PrintWorker(new JasperDocument [] {doc}, f));
		dlg.doWork();
		return true;
	}

	/**
	 * retry starts true, so the chooser block runs exactly once. The method returns false when the
	 * dialog is cancelled and true once an export has started.
	 */
	public static final boolean printToFile(final JasperDocument doc) {

		boolean ok = false;
		boolean retry = true;
		
		if (retry) {
			JFileChooser chooser = new JFileChooser();
	        FileFilter excelFilter = null;
	        FileFilter csvFilter = null;
			// The Excel filter is offered only when the document supports Excel; only then is the
			// all-files filter removed.
			if (doc.supportsExcel) {
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setFileFilter(excelFilter = new FileFilter(){
		
					@Override
					public boolean accept(File f) {
						if (f.isDirectory()) {
							return true;
						}
		
						return f.getName().toLowerCase().endsWith(XL_FILE_TYPE);
					}
		
					@Override
					public String getDescription() {
						return "XL Speadsheet Files (*.xls)";
					}});
			}
			
			// Each setFileFilter both adds and selects its filter, so CSV, set last, is selected
			// when the dialog opens.
			chooser.setFileFilter(new FileFilter(){
	
				@Override
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}
	
					return f.getName().toLowerCase().endsWith(PDF_FILE_TYPE);
				}
	
				@Override
				public String getDescription() {
					return "PDF Files (*.pdf)";
				}});
			
			chooser.setFileFilter(csvFilter = new FileFilter(){
				
				@Override
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}
	
					return f.getName().toLowerCase().endsWith(CSV_FILE_TYPE);
				}
	
				@Override
				public String getDescription() {
					return "Comma-separated values (*.csv)";
				}});
				
			
			int ret = chooser.showSaveDialog(Application.getInstance().getApplicationFrame());
			if (ret != JFileChooser.CANCEL_OPTION && chooser.getSelectedFile() != null) {
				String fileName = chooser.getSelectedFile().getAbsolutePath();
				// The selected filter decides the extension added. For example, "report" under the
				// Excel filter becomes "report.xls", while the PDF filter or the all-files filter
				// gives "report.pdf".
				if (chooser.getFileFilter() == excelFilter) {
					if (! fileName.toLowerCase().endsWith(XL_FILE_TYPE))
						fileName += XL_FILE_TYPE;
				} else if (chooser.getFileFilter() == csvFilter) {
					if (!fileName.toLowerCase().endsWith(CSV_FILE_TYPE))
						fileName += CSV_FILE_TYPE;
				} else
					if (! fileName.toLowerCase().endsWith(PDF_FILE_TYPE))
						fileName += PDF_FILE_TYPE;
				
				
				new ProgressDialog(new PrintWorker(new JasperDocument [] {doc}, fileName)).doWork();
				ok = true;
				if (! fileName.toLowerCase().endsWith(PDF_FILE_TYPE) && !fileName.toLowerCase().endsWith(XL_FILE_TYPE) && !fileName.toLowerCase().endsWith(CSV_FILE_TYPE)) {
					int result = JOptionPane.showConfirmDialog(Application.getInstance().getApplicationFrame(), Messages.getString("DocumentPrinter.DocPrintConfirmation"), Messages.getString("DocumentPrinter.PrintConfirmation"), JOptionPane.YES_NO_OPTION) ;
					switch (result) {
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.CANCEL_OPTION:
						return false;
					case JOptionPane.YES_OPTION:
						retry = false;
						break;
					case JOptionPane.NO_OPTION:
						if (!showRetryDialog())
							return false;
					}
				}

			} else
				return false;
		}
		return ok;

	}


	public static final boolean printDocument(JasperDocument doc, PrintService service, boolean showDialog) {
		return printDocuments(new JasperDocument [] {doc}, service, showDialog);
	}
	
	/**
	 * Returns false before any work when the service is null. After the print runs, the service
	 * name is stored for every document, whether or not the export itself succeeded.
	 */
	public static final boolean printDocuments(JasperDocument [] docs, PrintService service, boolean showDialog) {
		if (service == null)
			return false;

			String printerName = service.getName();
			
			final PrintWorker worker = new PrintWorker(docs, service);
			if (showDialog) {
				ProgressDialog dlg = new ProgressDialog(worker);
				dlg.doWork();

			} else {
				worker.run();
			}
			
				// The map is loaded before the put below so that the map exists and the names
				// stored earlier stay in it.
				if (printerMap == null)
					loadPrinterMap();
				// remember the chosen printer for each document
				Preferences printersNode = Application.getInstance().getApplicationPreferences().node("printers");
				for(int i = 0; i < docs.length; i++) {
					printersNode.put(docs[i].getDocumentName(), printerName);
					printerMap.put(docs[i].getDocumentName(), printerName);
				}
				
				return true;
		
	}
	
	public static final boolean printDocument(JasperDocument doc, PrintService service) {
		return printDocument(doc, service, true);
	}
	/**
	 * Each pass picks a service, which may show dialogs, prints, and then asks for confirmation.
	 * Yes marks the document printed, No offers a retry that picks the service again, and closing
	 * the confirmation returns false even though the job was sent. No service returns false at
	 * once.
	 */
	public static final boolean printDocument(JasperDocument doc) {
		boolean ok = false;
		boolean retry = true;
		try {
			while (retry) {
				Logger.getLogger(JasperDocumentPrinter.class.getName()).finest("Getting Print Service for Job");
				// A null preselected name makes getPrintService use the stored printer, which may
				// show the about-to-print dialog.
				PrintService service = getPrintService(doc, null);
				if (printDocument(doc, service)) {
					ok = true;
					int result = JOptionPane.showConfirmDialog(Application.getInstance().getApplicationFrame(), Messages.getString("DocumentPrinter.DocPrintConfirmation"), Messages.getString("DocumentPrinter.PrintConfirmation"), JOptionPane.YES_NO_OPTION) ;
					switch (result) {
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.CANCEL_OPTION:
						retry = false;
						ok = false;
						break;
					case JOptionPane.YES_OPTION:
						doc.setPrintDone(true);
						retry = false;
						break;
					case JOptionPane.NO_OPTION:
						if (!showRetryDialog()) {
							ok = false;
							retry = false;
						}
						break;
					}
				} else
					return false;
			}
		} catch(Exception e) {
			Application.showException(e);
			return false;
		}
		return ok;
	}

	/**
	 * The service, page choices and copies come from the first document only, and this version
	 * never marks the documents as printed. An empty array fails at doc[0], ends in the catch and
	 * returns false.
	 */
	public static final boolean printDocuments(JasperDocument [] doc) {
		boolean ok = false;
		boolean retry = true;
		try {
			while (retry) {
				Logger.getLogger(JasperDocumentPrinter.class.getName()).finest("Getting Print Service for Job");
				PrintService service = getPrintService(doc[0], null);
				if (printDocuments(doc, service, true)) {
					ok = true;
					int result = JOptionPane.showConfirmDialog(Application.getInstance().getApplicationFrame(), Messages.getString("DocumentPrinter.DocPrintConfirmation"), Messages.getString("DocumentPrinter.PrintConfirmation"), JOptionPane.YES_NO_OPTION) ;
					switch (result) {
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.CANCEL_OPTION:
						retry = false;
						ok = false;
						break;
					case JOptionPane.YES_OPTION:
						retry = false;
						break;
					case JOptionPane.NO_OPTION:
						if (!showRetryDialog()) {
							ok = false;
							retry = false;
						}
						break;
					}
				} else
					return false;
			}
		} catch(Exception e) {
			Application.showException(e);
			return false;
		}
		return ok;
	}

	/**
	 * Only the first option, Retry, gives true; Cancel or closing the dialog gives false.
	 */
	private static boolean showRetryDialog() {
		String [] options = new String [] {Messages.getString("Retry"), Messages.getString("Cancel")};
		int result = Application.showMessage(null, Messages.getString("DocumentPrinter.RetryPrint"), Messages.getString("PrintFailed"), JOptionPane.QUESTION_MESSAGE, options);
		if (result == 0)
			return true;
		else
			return false;
	}



	/**
	 * Builds print attributes from the document, then resolves a printer name: the preselected
	 * one, or else the name stored for the document. The about-to-print dialog appears only for a
	 * stored, non-empty name with no preselection, and its answers change the document's start
	 * page, end page and copies. Returns null when the user cancels or no service is found.
	 */
	public static final PrintService getPrintService(JasperDocument doc, String preSelectedPrinterName) {
		if (printerMap == null) {
			MapLoaderWorker worker = new MapLoaderWorker();
			worker.run();
		}
		PrinterJob job = PrinterJob.getPrinterJob();

		job.setJobName(doc.getDocumentName());
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		aset.add(new JobName(job.getJobName(), null));
		if (doc.getMedia() != null)
			aset.add(doc.getMedia());
		aset.add(new Copies(doc.getCopies()));

		String printerName;
		if (preSelectedPrinterName == null)
			printerName = printerMap.get(doc.getDocumentName());
		else
			printerName = preSelectedPrinterName;
		if (printerName != null && printerName.length() > 0 && preSelectedPrinterName == null) {
			AboutToPrintDialog dlg = new AboutToPrintDialog(Application.getInstance().getApplicationFrame(), doc, printerName);
			dlg.activate();
			dlg.setVisible(true);
			if (dlg.isCancelled()) 
				return null;
			if (dlg.isChangePrinter())
				printerName = null;
			if (dlg.isPrintSelectedPages()) {
				doc.setStartPageNo(dlg.getFirstPage());
				doc.setEndPageNo(dlg.getLastPage());
			} else
				doc.setStartPageNo(0);
			doc.setCopies(dlg.getCopies());

		}

		// HashPrintRequestAttributeSet keeps one value per category, so this Copies replaces the
		// one added above with any count the dialog set.
		aset.add(new Copies(doc.getCopies()));
		
		PrintServiceWorker worker = new PrintServiceWorker(job, flavor, aset, printerName);
		worker.run();
		return worker.getPrintService();
	}


	/**
	 * For the "STARTUP" job this only runs a service lookup and returns null. Otherwise it shows
	 * the chooser until the user picks a service that supports the printable flavor or cancels; an
	 * unsupported choice shows an error and asks again.
	 */
	private final static PrintService choosePrintService(PrinterJob job, DocFlavor flavor, PrintRequestAttributeSet aset) {
		boolean printerChosen = false;
		PrintService service = null;
		while (!printerChosen) {
			if (job.getJobName().equals("STARTUP")) {
				try {
					PrintServiceLookup.lookupPrintServices(flavor, aset);
				} catch (Exception e) {
					Application.showException("Failed to load the list of Printers", e);
				}
				break;
			}
			PrinterChooser chooser = new PrinterChooser(job.getJobName());
			chooser.showPrinterChooser(job.getPrintService(), flavor, aset);

			service = chooser.getSelection();
			if (service == null) 
				break;
			if (service.isDocFlavorSupported(flavor))
				printerChosen = true;
			else {
				Application.showError(Messages.getString("DocumentPrinter.PrinterNotCapable"));
				service = null;
			}
		}
		return service;
	}

	/**
	 * Returns the stored printer name for the document's name, or null when none is stored.
	 */
	public static String getPrinterName(JasperDocument doc) {
		if (printerMap == null) {
			MapLoaderWorker worker = new MapLoaderWorker();
			worker.run();
		}
		return printerMap.get(doc.getDocumentName());
	}

	/**
	 * Replaces the map with a fresh copy of every key in the preferences node. If keys() fails,
	 * the map stays empty but non-null, so it is never reloaded, because callers test only for
	 * null.
	 */
	private static void loadPrinterMap() {
		printerMap = new HashMap<String, String>();
		Preferences printersNode = Application.getInstance().getApplicationPreferences().node("printers");
		String [] jobNames;
		try {
			jobNames = printersNode.keys();
			for (int i = 0; i < jobNames.length; i++) {
				String value = printersNode.get(jobNames[i], null);
				printerMap.put(jobNames[i], value);
			}
		} catch (BackingStoreException e) {
			LogUtils.logException(e);
		}
	}


	/**
	 * Document name to printer name; it stays null until first loaded, and all methods share it.
	 */
	private static Map<String, String> printerMap;


}
