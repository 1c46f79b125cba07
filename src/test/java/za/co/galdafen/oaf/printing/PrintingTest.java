/*
 * Builds a small JasperReports invoice report from map rows and uses it to test the preview step
 * and exports to PDF, XLS and CSV. It also tests page range export and printing and the retry
 * offered after a failed export. The helpers are shared: PreviewTest takes its documents from
 * invoices. printedPages prints to an in-memory PostScript stream and counts its page comments,
 * and count and read support the checks on output.
 */
package za.co.galdafen.oaf.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.oaf.TestSupport;
import za.co.galdafen.reports.JasperDocument;

/**
 * L16 to L18: preview, print and export a small report: a title parameter, a
 * group per patient with its total, and detail lines.
 */
public class PrintingTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startApplication();
	}

	/** The report over three patients of four lines each, in thousands; one line holds quotes. */
	static JasperDocument invoices(String name) {
		// Builds 3 patients by 4 lines, giving 12 rows; units are 1000 times the line number and
		// amount that plus 0.5. Each patient therefore totals 10000 units and 10002 in amount.
		List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
		for (int patient = 1; patient <= 3; patient++) {
			for (int line = 1; line <= 4; line++) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("patient", "Patient " + patient);
				row.put("description", line == 1 && patient == 1 ? "Said \"ouch\"" : "Visit " + line);
				row.put("units", Integer.valueOf(1000 * line));
				row.put("amount", Double.valueOf(1000 * line + 0.5));
				rows.add(row);
			}
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("Title", "Invoices");
		// Each call builds fresh rows and a new data source, so each document reads its own data.
		return new JasperDocument(name, "reports/invoices.jrxml", parameters, new JRMapCollectionDataSource(rows));
	}

	/**
	 * Returns the first label whose text starts with "Page ", or null when none does.
	 */
	static String statusOf(JComponent ui) {
		for (JLabel label : TestSupport.find(ui, JLabel.class))
			if (label.getText() != null && label.getText().startsWith("Page "))
				return label.getText();
		return null;
	}

	@Test
	public void aPrintPreviewStepShowsTheReportsPages() throws Exception {
		final JasperDocument doc = invoices("Invoices");
		PrintPreviewStep step = PrintPreviewStep.createJasperPreview(doc, "Billing", null);
		assertTrue(doc.getPageCount() > 2);
		assertEquals("Invoices", step.getTitle());
		assertEquals("Page 1 of " + doc.getPageCount(), statusOf(step.getUI()));
	}

	@Test
	public void theExportsHoldTheReportsValues() throws Exception {
		JasperDocument doc = invoices("Export");
		doc.buildReport();
		// The same built document is written to three temporary files that differ only in
		// extension.
		File pdf = File.createTempFile("invoices", ".pdf");
		File xls = File.createTempFile("invoices", ".xls");
		File csv = File.createTempFile("invoices", ".csv");
		ReportExporter.printToFile(doc, pdf.getPath());
		ReportExporter.printToFile(doc, xls.getPath());
		ReportExporter.printToFile(doc, csv.getPath());

		// ISO-8859-1 maps each byte to one character, so the PDF header can be checked as text.
		assertTrue(new String(read(pdf), "ISO-8859-1").startsWith("%PDF"));
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		int details = 0;
		double sum = 0;
		double units = 0;
		// Rows without a first cell are skipped; detail rows are those whose first cell starts
		// with "Visit" or "Said", with units in column 1 and amount in column 2.
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			if (sheet.getRow(r) == null || sheet.getRow(r).getCell(0) == null)
				continue;
			String first = sheet.getRow(r).getCell(0).getRichStringCellValue().getString();
			if (first.startsWith("Visit") || first.startsWith("Said")) {
				details++;
				units += sheet.getRow(r).getCell(1).getNumericCellValue();
				sum += sheet.getRow(r).getCell(2).getNumericCellValue();
			}
		}
		// There are 12 detail rows; units total 3 × 10000 = 30000 and amounts 3 × 10002 = 30006.
		assertEquals(12, details);
		assertEquals(3 * 10000, units, 0.001);
		assertEquals(3 * (1000.5 + 2000.5 + 3000.5 + 4000.5), sum, 0.001);
		String text = new String(read(csv), "UTF-8");
		// The CSV must wrap the field in quotes and double each inner quote.
		assertTrue(text, text.contains("\"Said \"\"ouch\"\"\""));
	}

	@Test
	public void onlyTheSelectedPagesAreExported() throws Exception {
		JasperDocument doc = invoices("Pages");
		doc.buildReport();
		// Pages 2 to 3 select two pages.
		doc.setStartPageNo(2);
		doc.setEndPageNo(3);
		File pdf = File.createTempFile("pages", ".pdf");
		ReportExporter.printToFile(doc, pdf.getPath());
		// The pattern matches "/Type /Page" not followed by "s", so page tree "/Pages" entries are
		// not counted. With limit -1, two page objects split the text into 3 pieces, and one is
		// subtracted.
		assertEquals(2, new String(read(pdf), "ISO-8859-1").split("/Type\\s*/Page[^s]", -1).length - 1);
	}

	@Test
	public void theSelectedPagesArePrinted() throws Exception {
		JasperDocument doc = invoices("Printed");
		doc.buildReport();
		doc.setStartPageNo(2);
		doc.setEndPageNo(3);
		assertEquals(2, printedPages(doc));
		JasperDocument whole = invoices("Whole");
		whole.buildReport();
		// Both documents go in one job: the two selected pages plus every page of the whole
		// report.
		assertEquals(2 + whole.getPageCount(), printedPages(doc, whole));
	}

	/** Prints the documents in one go to a PostScript stream and counts its pages. */
	static int printedPages(final JasperDocument... docs) throws Exception {
		ByteArrayOutputStream postScript = new ByteArrayOutputStream();
		// Takes the first factory that turns a Printable into PostScript, writing into the
		// in-memory stream; with none found the indexing throws.
		final StreamPrintService printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(postScript);
		assertTrue(TestSupport.onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return JasperDocumentPrinter.printDocuments(docs, printer, false);
			}
		}));
		// PostScript output marks each page with a "%%Page:" comment, so their count is the page
		// count.
		return count(postScript.toString("ISO-8859-1"), "%%Page:");
	}

	@Test
	public void aFailedExportOffersRetry() throws Exception {
		final JasperDocument doc = invoices("Failing");
		doc.buildReport();
		// With no path given, a "Save" chooser is expected; the selected file lies in a folder
		// that is not created, so writing fails. The test then closes "Unexpected Error" and
		// cancels the "Print Failed" dialog.
		TestSupport.later(new Runnable() {
			public void run() {
				ReportExporter.printToFile(doc);
			}
		});
		final JFileChooser chooser = TestSupport.find(TestSupport.waitForDialog("Save").getContentPane(), JFileChooser.class).get(0);
		TestSupport.onEdt(new Callable<Void>() {
			public Void call() {
				chooser.setSelectedFile(new File(new File(System.getProperty("java.io.tmpdir"), "missing-folder"), "invoices.pdf"));
				chooser.approveSelection();
				return null;
			}
		});
		TestSupport.press(TestSupport.waitForDialog("Unexpected Error").getContentPane(), "Close");
		TestSupport.press(TestSupport.waitForDialog("Print Failed").getContentPane(), "Cancel");
	}

	/**
	 * The search resumes one character after each match, so overlapping matches count; "aaa" holds
	 * "aa" twice.
	 */
	static int count(String text, String part) {
		int count = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
			count++;
		return count;
	}

	/**
	 * Copies the file in 8 KB chunks until read returns no more bytes.
	 */
	static byte[] read(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
