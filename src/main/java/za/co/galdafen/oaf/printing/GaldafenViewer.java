/*
 * Extends the JasperReports viewer panel so that every constructor starts with fit-to-width zoom.
 * The constructor that takes an in-memory print also takes the reload button off the toolbar and
 * sends clicked links to the application's browser call. setDocument loads another print into an
 * existing viewer.
 */
package za.co.galdafen.oaf.printing;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRHyperlink;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRHyperlinkListener;
import net.sf.jasperreports.view.JRViewer;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.LogUtils;

public class GaldafenViewer extends JRViewer {


	public GaldafenViewer(String fileName, boolean isXML) throws JRException {
		super(fileName, isXML);
		btnFitWidth.setSelected(true);

	}
	/**
	 * Loads the new print through the inherited loadReport, then calls refreshPage to redraw the
	 * page area.
	 */
	public void setDocument(JasperPrint jasperPrint) {
		super.loadReport(jasperPrint);
		refreshPage();

	}

	public GaldafenViewer(InputStream is, boolean isXML) throws JRException {
		super(is, isXML);
		btnFitWidth.setSelected(true);

	}

	public GaldafenViewer(JasperPrint jrPrint) {
		super(jrPrint);
		btnFitWidth.setSelected(true);
		// Only this constructor removes the reload button; the file-name and stream constructors
		// keep it.
		tlbToolBar.remove(btnReload);
		// The listener goes through Application.getInstance().browseTo, so each qualifying link
		// click depends on that application instance being set up.
		addHyperlinkListener( new JRHyperlinkListener(){
			public void gotoHyperlink(JRPrintHyperlink hyperlink) throws JRException	{
				// Only reference and remote page hyperlinks with a reference longer than one character
				// open in the browser. Failures are logged, not shown.
				if (
						(hyperlink.getHyperlinkType() == JRHyperlink.HYPERLINK_TYPE_REFERENCE
						|| hyperlink.getHyperlinkType() == JRHyperlink.HYPERLINK_TYPE_REMOTE_PAGE
						)
						&& hyperlink.getHyperlinkReference() != null && hyperlink.getHyperlinkReference().length() > 1) {
					try {
						Application.getInstance().browseTo(hyperlink.getHyperlinkReference());
					} catch (MalformedURLException e) {
						LogUtils.logException(e);
					} catch (IOException e) {
						LogUtils.logException(e);
					} catch (URISyntaxException e) {
						LogUtils.logException(e);
					}

				}
			}

		});
	}
}
