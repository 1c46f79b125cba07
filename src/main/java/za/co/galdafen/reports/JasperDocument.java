package za.co.galdafen.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.print.attribute.standard.Media;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import za.co.galdafen.utils.Copyright;

/**
 * A report: its definition (a .jrxml, compiled when it is built, or a
 * compiled .jasper, as a file or else a class-path resource), its parameters
 * and its data source, and what to print of it.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class JasperDocument {

	/** Whether the document may be exported to a spreadsheet. */
	public boolean supportsExcel = true;

	private final String documentName;
	private final String reportPath;
	private final Map<String, Object> parameters;
	private final JRDataSource dataSource;
	private JasperPrint jasperPrint;
	private int copies = 1;
	private int startPageNo;
	private int endPageNo;
	private boolean printDone;

	/**
	 * @param documentName the name of the document
	 * @param reportPath the report definition's file or class-path resource
	 * @param parameters the report's parameters, or null
	 * @param dataSource the report's data
	 */
	public JasperDocument(String documentName, String reportPath, Map<String, Object> parameters,
			JRDataSource dataSource) {
		this.documentName = documentName;
		this.reportPath = reportPath;
		this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
		this.dataSource = dataSource;
	}

	public String getDocumentName() {
		return documentName;
	}

	/**
	 * Fills the report; it may be built again.
	 * @throws FileNotFoundException when the definition cannot be found; its
	 *         message is the definition's name
	 */
	public void buildReport() throws JRException, FileNotFoundException {
		InputStream in = openReport();
		try {
			JasperReport report = reportPath.endsWith(".jrxml") ? JasperCompileManager.compileReport(in)
					: (JasperReport) JRLoader.loadObject(in);
			if (dataSource instanceof JRRewindableDataSource)
				((JRRewindableDataSource) dataSource).moveFirst();
			jasperPrint = JasperFillManager.fillReport(report, new HashMap<String, Object>(parameters), dataSource);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the report has been read
			}
		}
	}

	private InputStream openReport() throws FileNotFoundException {
		File file = new File(reportPath);
		if (file.isFile())
			return new FileInputStream(file);
		InputStream in = JasperDocument.class.getClassLoader().getResourceAsStream(reportPath);
		if (in == null)
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(reportPath);
		if (in == null)
			throw new FileNotFoundException(reportPath);
		return in;
	}

	public boolean isBuilt() {
		return jasperPrint != null;
	}

	/**
	 * @return the filled report, null before it is built
	 */
	public JasperPrint getJasperPrint() {
		return jasperPrint;
	}

	/**
	 * @return the number of pages, 0 before it is built
	 */
	public int getPageCount() {
		return jasperPrint == null ? 0 : jasperPrint.getPages().size();
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = Math.max(1, copies);
	}

	/**
	 * @return the first page to print, 1-based; 0 for all pages
	 */
	public int getStartPageNo() {
		return startPageNo;
	}

	public void setStartPageNo(int startPageNo) {
		this.startPageNo = startPageNo;
	}

	/**
	 * @return the last page to print, 1-based; 0 for all pages
	 */
	public int getEndPageNo() {
		return endPageNo;
	}

	public void setEndPageNo(int endPageNo) {
		this.endPageNo = endPageNo;
	}

	/**
	 * @return the paper to print on; null, the printer's own
	 */
	public Media getMedia() {
		return null;
	}

	public void setPrintDone(boolean printDone) {
		this.printDone = printDone;
	}
}
