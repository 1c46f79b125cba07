package za.co.galdafen.oaf.printing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.sf.jasperreports.engine.JasperPrint;

import za.co.galdafen.reports.JasperDocument;

/**
 * Scrollable preview of one JasperPrint, or a "No Pages" label when there is nothing to show.
 */
public class PrintPreviewPanel extends JPanel {

	private GaldafenViewer viewer;
	private JScrollPane scrollPane;

	/**
	 * Create an empty print preview panel
	 */
	public PrintPreviewPanel() {
		this((JasperDocument) null);
	}

	/**
	 * Create a print preview panel from a Jasper Report document
	 * @param doc
	 */
	public PrintPreviewPanel(JasperDocument doc) {
		initialize();
		setDocument(doc);
	}

	/**
	 * Create a print preview panel
	 * @param jasperPrint
	 */
	public PrintPreviewPanel(JasperPrint jasperPrint) {
		initialize();
		setJasperPrint(jasperPrint);
	}

	private void initialize() {
		setLayout(new BorderLayout(3, 3));

		scrollPane = new JScrollPane();
		// Scrolling steps are 10 pixels per unit and 100 pixels per block.
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setBlockIncrement(100);
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(200, 200));
	}

	public void setDocument(JasperDocument doc) {
		if (doc != null) {
			// A document that has no JasperPrint also shows "No Pages".
			setJasperPrint(doc.getJasperPrint());
		} else {
			scrollPane.setViewportView(new JLabel("No Pages", JLabel.CENTER));
		}
	}

	private void setJasperPrint(JasperPrint jasperPrint) {
		if (jasperPrint == null) {
			scrollPane.setViewportView(new JLabel("No Pages", JLabel.CENTER));
		} else {
			if (viewer == null) {
				// The viewer is created for the first non-null print and then reused.
				viewer = new GaldafenViewer(jasperPrint);
			}
			// It replaces any "No Pages" label shown meanwhile.
			scrollPane.setViewportView(viewer);
			viewer.setDocument(jasperPrint);
		}
	}
}
