/*
 * UI step that previews a single JasperDocument in a PrintPreviewPanel and offers a Print action
 * for it. The panel is created on the first getUI call from the document given to the constructor.
 * The document is not built here, so the panel shows whatever JasperPrint it already holds, or "No
 * Pages" if it has none.
 */
package za.co.galdafen.oaf.printing;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import za.co.galdafen.oaf.AbstractUIStep;
import za.co.galdafen.oaf.ActionGroup;
import za.co.galdafen.oaf.Messages;
import za.co.galdafen.oaf.Task;
import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.validation.ValidationException;

public class PreviewStep extends AbstractUIStep {

    /**
     * The document that will be printed
     */
    protected JasperDocument jasperdoc;
	private PrintPreviewPanel ui;

	/**
	 * Create a print preview for a Jasper Reports document.
	 * 
	 * @param task
	 *            Task the UIStep is responsible for
	 */
	public PreviewStep(String title, Task task, UIStep previousStep,
	        JasperDocument doc) {
		super(task, title, previousStep);
		// Kept as given; the print action, the panel and getDocument all read this field.
		jasperdoc = doc;

		ActionGroup ag = new ActionGroup();
		ag.addAction(new PrintDocumentAction());
		addActionGroup(ag);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent getUI() {
		// Created once, so later calls return the same panel.
		if (ui == null) {
			ui = new PrintPreviewPanel(jasperdoc);
		}
		return ui;
	}

	public boolean accept() throws ValidationException, IOException {
		return false;
	}

	private class PrintDocumentAction extends AbstractAction {
		public PrintDocumentAction() {
			super();
			putValue(NAME, Messages.getString("PrintPreviewStep.PrintDocument")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer('P'));
		}

		public void actionPerformed(ActionEvent e) {
			// Prints the same document that the preview shows.
			JasperDocumentPrinter.printDocument(jasperdoc);
		}
	}

    protected JasperDocument getDocument() {
        return jasperdoc;
    }

}
