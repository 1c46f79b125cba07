/*
 * Exports one or more JasperDocuments to a file whose extension picks the format. A .pdf name goes
 * through the JasperReports PDF exporter, with an optional page range for each document. A .xls or
 * .csv name goes through a project Exporter, which exportDocument fills with a tree of groups
 * built from the band origins of the report's text elements. Three printToFile entry points share
 * PrintWorker. The first runs it on the calling thread, the second runs it under a ProgressDialog,
 * and the third first asks the user for a file, can retry after a failure and can open the result.
 */
package za.co.galdafen.oaf.printing;

import java.awt.Desktop;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JROrigin;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.Messages;
import za.co.galdafen.oaf.components.LogoLabel;
import za.co.galdafen.oaf.progress.ProgressDialog;
import za.co.galdafen.oaf.progress.ProgressWorker;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.validation.ValidationUtils;

/**
 * Take a {@link JasperDocument} and print to file. 
 * Acceptable file types are PDF, Excel 97/2000/XP and CSV.
 */
public final class ReportExporter {
	private static final String PDF_FILE_TYPE = ".pdf";
	private static final String XL_FILE_TYPE = ".xls";
	private static final String CSV_FILE_TYPE = ".csv";
	

	/**
	 * Picks the format by a case-insensitive check of the file name's extension. A name that ends
	 * in none of the three extensions creates no exporter, so nothing is written.
	 */
	private static class PrintWorker extends ProgressWorker {
		private JPanel component;
		private JasperDocument[] documents;
		private File file;
		
		
		public PrintWorker(JasperDocument[] documents, String fileName) {
			this.documents = documents;
			this.file = new File(fileName);
		}
		
		public PrintWorker(JasperDocument[] documents, File file) {
			this.documents = documents;
			this.file = file;
			
		}
		
		@Override
		public String getDescription() {
			if (file == null) {
				return "";
			}
			return "Exporting to " + file.getName();
		}

		public void run() {
			try {
				if (file.getName().toLowerCase().endsWith(PDF_FILE_TYPE)) {
					JRPdfExporter exporter = new JRPdfExporter();
					exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);

					for (JasperDocument doc : documents) {
						PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

						// A start page of zero or less exports every page of the document.
						if (doc.getStartPageNo() > 0) {
							aset.add(new PageRanges(doc.getStartPageNo(), doc.getEndPageNo()));
							// The page numbers are 1-based and the page indexes 0-based, so start
							// page 3 gives index 2.
							exporter.setParameter(JRExporterParameter.START_PAGE_INDEX, doc.getStartPageNo() - 1);
							exporter.setParameter(JRExporterParameter.END_PAGE_INDEX, doc.getEndPageNo() - 1);
						}
						// The same exporter and output file are reused for each document in the
						// array.
						exporter.setParameter(JRExporterParameter.JASPER_PRINT, doc.getJasperPrint());

						exporter.exportReport();

						try {
							// Waits half a second after each document. An interruption is ignored.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							// DO Nothing
						}
					}

				} else {
					// Each FileNotFoundException asks the user whether to try export() again.
					// Answering anything but Yes stops the retries.
					boolean retry = true;
					for (JasperDocument doc : documents) {
						Exporter exporter = null;
						if (file.getName().toLowerCase().endsWith(XL_FILE_TYPE)) {
							exporter = new SpreadsheetExporter();
							
						} else if (file.getName().toLowerCase().endsWith(CSV_FILE_TYPE)) {
							exporter = new CSVExporter();
							
						}

						if (exporter != null) {
							exporter.initalize();
							// exportDocument later sets the absolute path after each page, so once
							// a document has pages, the name in effect at export() is the absolute
							// path.
							exporter.setFileName(file.getName());
							exportDocument(doc, exporter);
							
							while (retry) {
								try {
									exporter.export();
									retry = false;
									
								} catch (FileNotFoundException e) {
									if (Application.showConfirmation("The following error occured: <br><br>" + e
											+ "<br><br>Do you want fix the problem and try again ?",
											"Exporting Document") != JOptionPane.YES_OPTION) {
										retry = false;
										break;
									}
									
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception not handled above marks the worker as failed, which the
				// interactive printToFile reads through failed() to offer a retry.
				failed = true;
				Application.showException("Document Print Failed", e);
			}
		}

		/**
		 * Builds the group tree for one document. Text elements are read in page order, and each
		 * time the band origin changes (compared by reference) a new named group is created under
		 * the group for the nearest enclosing nesting level. For example, with ordinals title 0,
		 * group header 1 and detail 2, the stack goes [0], then [0,1], then [0,1,2]. When the next
		 * group header (1) arrives, 2 and 1 are popped and its new group attaches under the group
		 * for 0, leaving [0,1].
		 */
		private void exportDocument(JasperDocument doc, Exporter exporter) {
			ExporterGroup exportGroup = exporter.createGroup(null);
			ExporterGroup baseGroup = exporter.createGroup(null);
			
			baseGroup.addGroup(exportGroup);
			exporter.addGroup(baseGroup);
			
			JROrigin lastOrigin = null;
			boolean newOrigin = false;
			boolean inSummary = false;
			
			List<?> pages = doc.getJasperPrint().getPages();
			Map<?,?> originMap = doc.getJasperPrint().getOriginsMap();
			
			// We use a Stack to keep track of the Nesting Levels of our Band Origins (i.e. Groups)
			Stack<Integer> originStack = new Stack<Integer>();
			// Map the Nesting Level to an ExporterGroup for easy lookup of current Group
			HashMap<Integer, ExporterGroup> groupMap = new HashMap<Integer, ExporterGroup>();
			
			for (int i=0; i<pages.size(); i++) {
				// Page breaks go to whatever group is current when the page starts, which is the
				// last group created on the previous page.
				exportGroup.nextPage();
				JRPrintPage page = (JRPrintPage)pages.get(i);
				
				List<?> elements = page.getElements();
				for (int j=0; j<elements.size(); j++) {
					Object element = elements.get(j);
					
					if (element instanceof JRTemplatePrintText) {
						JRTemplatePrintText textElem = (JRTemplatePrintText)element;
						JROrigin origin = textElem.getOrigin();
						
						// Blank text is skipped entirely, so it neither changes the current origin
						// nor adds a field.
						if (!ValidationUtils.isBlank(textElem.getText())) {
							
							newOrigin = lastOrigin != origin;
							lastOrigin = origin;
							byte bandType = origin.getBandType();
								
							if (newOrigin) {
								// Get the Ordinal/Nesting Level of Origin
								Integer ordKey = (Integer)originMap.get(origin);
								
								// Find the last Nesting Level of Parent
								while (!originStack.empty() && originStack.peek() >= ordKey) {
									groupMap.remove(originStack.pop());
								}
								
								// Find the current parent Group for the new subGroup
								ExporterGroup parentGroup = null;
								// The first summary band starts a separate top-level "Summary"
								// group; after this, origins with an empty stack attach to that
								// Summary group, not to the first base group.
								if (!inSummary && bandType == JROrigin.SUMMARY) {
									inSummary = true;
									baseGroup = exporter.createGroup("Summary");
									baseGroup.initalize();
									exporter.addGroup(baseGroup);
									parentGroup = exporter.createGroup(null);
									parentGroup.initalize();
									baseGroup.addGroup(parentGroup);
									originStack.clear();
									
								} else if (originStack.empty()) {
									parentGroup = baseGroup;
									
								} else {
									// With a non-empty stack, the top entry is the nearest
									// enclosing level, and groupMap gives its group.
									parentGroup = groupMap.get(originStack.peek());
								}
								
								// Create the new subGroup
								exportGroup = exporter.createGroup(origin.getGroupName());
								exportGroup.initalize();
								parentGroup.addGroup(exportGroup);
								groupMap.put(ordKey, exportGroup);
								originStack.push(ordKey);
							}
							
							// Background and page footer bands are skipped, column headers supply headers
							switch (bandType) {
							case JROrigin.BACKGROUND:
							case JROrigin.PAGE_FOOTER:
							case JROrigin.LAST_PAGE_FOOTER:
								break;
								
							case JROrigin.COLUMN_HEADER:
								exportGroup.addHeader(textElem);
								break;
								
							default:
								// Every other band, including title, group headers, detail and
								// summary, adds data fields to the current group.
								exportGroup.addField(textElem);
							}
						}
					}
				}
				exporter.setFileName(file.getAbsolutePath());				
			}
		}

		public boolean isInteruptable() {
			return false;
		}

		/**
		 * Built once. The printer icon is added only when the name ends in neither .pdf nor .xls.
		 */
		public JComponent getComponent() {
			if (component == null) {
				component = new JPanel(new GridLayout(1,0));
				component.add(new LogoLabel("pc.gif"));				
				component.add(new LogoLabel("uploadarrow.gif"));

				if (file != null) {
					if (!file.getName().toLowerCase().endsWith(PDF_FILE_TYPE) && !file.getName().toLowerCase().endsWith(XL_FILE_TYPE)) {
						component.add(new LogoLabel("printer.gif"));
					}
				}
			}
			return component;
		}

		public int getPriority() {
			return 3;
		}

		public boolean isIndeterminate() {
			return true;
		}
	}
		
	/**
	 * Print {@link JasperDocument} without a Printer Chooser to the specified <code>fileName</code>. Ensure to apply the correct
	 * file extension for the required file type (.pdf, .xls or .csv)
	 * @param doc
	 * @param fileName
	 * @return always <code>true</code>
	 */
	public static final boolean printToFile(JasperDocument doc, String fileName) {
		// Perform the printing in the same thread !
		new PrintWorker(new JasperDocument[]{doc}, fileName).run();
		// Returns true even when the export fails. Failures are only reported through
		// Application.showException inside run.
		return true;
	}
	
	/**
	 * Same as the String version, but the work runs under a ProgressDialog. It also returns true
	 * whatever the outcome.
	 */
	public static final boolean printToFile(JasperDocument doc, File f) {
		ProgressDialog dlg = new ProgressDialog(new PrintWorker(new JasperDocument[]{doc}, f));
		dlg.doWork();
		return true;
	}
	


	/**
	 * Print a {@link JasperDocument} to a file of a user specified name
	 * by allowing the user to chose an Excel, CSV or PDF file type to save to.  
	 * @param doc
	 * @return <code>false</code> if the user cancelled the file selection
	 */
	public static final boolean printToFile(final JasperDocument doc) {
		boolean retry = true;
		
		// Each pass shows a fresh file chooser. The loop repeats only when an export fails and the
		// user picks Retry.
		while (retry) {
			final JFileChooser chooser = new JFileChooser();
			FileFilter excelFilter = null;
			FileFilter csvFilter = null;
			// Hides the "all files" filter, so only the three export types can be picked.
			chooser.setAcceptAllFileFilterUsed(false);
	
			chooser.setFileFilter(excelFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}
					return f.getName().toLowerCase().endsWith(XL_FILE_TYPE);
				}
	
				public String getDescription() {
					return "Microsoft Excel 97/2000/XP (*" + XL_FILE_TYPE + ")";
				}
			});
	
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(csvFilter = new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}
					return f.getName().toLowerCase().endsWith(CSV_FILE_TYPE);
				}
	
				public String getDescription() {
					return "Comma Separated Text File (*" + CSV_FILE_TYPE + ")";
				}
			});
	
			// setFileFilter also adds each filter to the choosable list. Setting the PDF filter
			// last makes it the one selected when the chooser opens.
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					}
					return f.getName().toLowerCase().endsWith(PDF_FILE_TYPE);
				}
	
				public String getDescription() {
					return "PDF File (*" + PDF_FILE_TYPE + ")";
				}
			});
			
			int ret = chooser.showSaveDialog(Application.getInstance().getApplicationFrame());
			if (ret == JFileChooser.CANCEL_OPTION || chooser.getSelectedFile() == null) {
				return false;
			}
	
			// Appends the selected filter's extension when it is missing, compared in lower case.
			// For example, "report" with the Excel filter becomes "report.xls", while "report.XLS"
			// is kept as is.
			String fileName = chooser.getSelectedFile().getAbsoluteFile().getPath();
			if (chooser.getFileFilter() == excelFilter) {
				if (!fileName.toLowerCase().endsWith(XL_FILE_TYPE)) {
					fileName += XL_FILE_TYPE;
				}
	
			} else if (chooser.getFileFilter() == csvFilter) {
				if (!fileName.toLowerCase().endsWith(CSV_FILE_TYPE)) {
					fileName += CSV_FILE_TYPE;
				}
	
			} else {
				if (!fileName.toLowerCase().endsWith(PDF_FILE_TYPE)) {
					fileName += PDF_FILE_TYPE;
				}
			}
			
			PrintWorker worker = new PrintWorker(new JasperDocument[]{doc}, fileName);
			new ProgressDialog(worker).doWork();

			if (worker.failed()) {
				retry = showRetryDialog();
				
			} else {
				retry = false;
				
				File file = new File(fileName);
				// Offers to open the file only if it exists and the desktop supports the open
				// action.
				if (file.exists() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
					int r = Application.showConfirmation("Do you want to view the exported File?", "View Report");

					if (r == JOptionPane.YES_OPTION) {
						try {
							Desktop.getDesktop().open(file);

						} catch (IOException e) {
							Application.showException("Failed top open File", e);
						}
					}
				}
			}
		}
		// Also reached when an export failed and the user chose Cancel in the retry dialog. Only
		// cancelling the file selection returns false.
		return true;
	}
	
	private static boolean showRetryDialog() {
		String[] options = new String[]{Messages.getString("Retry"), Messages.getString("Cancel")};
		int result = Application.showMessage(null, Messages.getString("DocumentPrinter.RetryPrint"), Messages.getString("PrintFailed"), JOptionPane.QUESTION_MESSAGE, options);
		
		// A result of 0 is the first entry of options, Retry. Any other result stops retrying.
		if(result == 0) {
            return true;
        }
        return false;
	}

}
