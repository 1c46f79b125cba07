/*
 * UI step in a task flow that previews a set of Jasper documents through MultiplePrintPreviewPanel
 * and offers one action that prints them all. The documents are copied into a new TreeMap, so
 * preview order and print order both follow key order, and entries added to the caller's map later
 * are not seen. The panel is built on the first getUI call and shows the first document when there
 * is one.
 */
package za.co.galdafen.oaf.printing;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import za.co.galdafen.oaf.AbstractUIStep;
import za.co.galdafen.oaf.ActionGroup;
import za.co.galdafen.oaf.Task;
import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.validation.ValidationException;

public class MultiplePrintPreviewStep extends AbstractUIStep {

    /**
     * The documents that will be printed
     */
    protected SortedMap<String, JasperDocument> jasperDocuments;
	private MultiplePrintPreviewPanel ui;

    public static final MultiplePrintPreviewStep create(SortedMap<String, JasperDocument> documents,
            Task task, UIStep previousStep) {
        // Uses "Print Preview" as the step title.
        return create(documents, "Print Preview", task, previousStep);
	}

    public static final MultiplePrintPreviewStep create(SortedMap<String, JasperDocument> documents,
            String title, Task task, UIStep previousStep) {
		return new MultiplePrintPreviewStep(documents, title, task, previousStep);
	}

	/**
     * Create a print preview for a collection of Jasper Reports documents.
	 * 
	 * @param task
	 *            Task the UIStep is responsible for
	 */
    public MultiplePrintPreviewStep(SortedMap<String, JasperDocument> documents,
			String title, Task task, UIStep previousStep) {
		super(task, title, previousStep);
        // The step's own sorted copy; the panel and the print action both read this map.
        jasperDocuments = new TreeMap<String, JasperDocument>(documents);

		ActionGroup ag = new ActionGroup();
		ag.addAction(new PrintDocumentsAction());
		addActionGroup(ag);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent getUI() {
		// Built once; later calls return the same panel, still showing whichever document the user
		// navigated to.
		if (ui == null) {
            ui = new MultiplePrintPreviewPanel(jasperDocuments);
            // With an empty map nothing is shown, and the label stays blank until a navigation
            // button is pressed.
            if (jasperDocuments.size() > 0) {
                ui.showDocument(0);
            }
		}
		return ui;
	}

	public boolean accept() throws ValidationException, IOException {
		return false;
	}

	private class PrintDocumentsAction extends AbstractAction {
		public PrintDocumentsAction() {
			super();
            putValue(NAME, "<b>Print</b> Documents");
			putValue(MNEMONIC_KEY, new Integer('P'));
		}

		public void actionPerformed(ActionEvent e) {
            // Values come out in key order, so documents print in the same order they are
            // previewed.
            JasperDocument[] documents = jasperDocuments.values()
                    .toArray(new JasperDocument[jasperDocuments.size()]);
            // Nothing is sent to the printer when there are no documents.
            if (documents != null && documents.length > 0) {
                JasperDocumentPrinter.printDocuments(documents);
            }
		}
	}
}
