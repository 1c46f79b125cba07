package za.co.galdafen.oaf.printing;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import za.co.galdafen.oaf.AbstractUIStep;
import za.co.galdafen.oaf.ActionGroup;
import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.Messages;
import za.co.galdafen.oaf.SimpleTask;
import za.co.galdafen.oaf.Task;
import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.validation.ValidationException;

/**
 * Wizard step that previews one Jasper document, with print and export actions.
 */
public class PrintPreviewStep extends AbstractUIStep {

    /**
     * The document that will be printed
     */
    protected JasperDocument doc;

    private PrintPreviewPanel ui;

    public static final PrintPreviewStep createJasperPreview(JasperDocument doc, String task,
            UIStep previousStep) {
        return createJasperPreview(doc, new SimpleTask(task), previousStep);
	}

    public static final PrintPreviewStep createJasperPreview(JasperDocument doc, Task task,
            UIStep previousStep) {
        // The document is built before the step is created. createPreview does not build it, so
        // the caller must build it first.
        new JasperDocumentBuilder(doc).buildDocument();
        // doc must not be null, because its name becomes the step title.
        return new PrintPreviewStep(doc, doc.getDocumentName(), task, previousStep);
	}

    public static final PrintPreviewStep createPreview(JasperDocument doc, Task task,
            UIStep previousStep) {
        return new PrintPreviewStep(doc, doc.getDocumentName(), task, previousStep);
    }

    /**
     * Create a print preview for a Jasper Reports document.
     *
     * @param doc document to be printed
     * @param task
     *            Task the UIStep is responsible for
     */
    public PrintPreviewStep(JasperDocument doc, String title, Task task, UIStep previousStep) {
        super(task, title, previousStep);
        this.doc = doc;

        ActionGroup ag = new ActionGroup();
        ag.addAction(new PrintDocumentAction());
        // This constructor puts print and export in separate action groups. The other constructors
        // put them in one group.
        addActionGroup(ag);

        ag = new ActionGroup();
        ag.addAction(new ExportFileAction());

        addActionGroup(ag);
    }

    /**
     * Create a print preview for a Jasper Reports document.
     *
     * @param task
     *            Task the UIStep is responsible for
     */
    public PrintPreviewStep(String title, Task task, UIStep previousStep, UIStep parentStep) {
        // doc stays null until setDocument is called. Printing then only reports "Nothing to
        // print."
        super(task, title, previousStep, parentStep);

        ActionGroup ag = new ActionGroup();
        ag.addAction(new PrintDocumentAction());
        ag.addAction(new ExportFileAction());

        addActionGroup(ag);
    }

    /**
     * Create a print preview for a Jasper Reports document.
     *
     * @param task
     *            Task the UIStep is responsible for
     */
    public PrintPreviewStep(String title, Task task, UIStep previousStep, UIStep parentStep,
            JasperDocument doc) {
        super(task, title, previousStep, parentStep);
        this.doc = doc;

        ActionGroup ag = new ActionGroup();
        ag.addAction(new PrintDocumentAction());
        ag.addAction(new ExportFileAction());

        addActionGroup(ag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getUI() {
        if (ui == null) {
            ui = new PrintPreviewPanel(doc);
        }
        return ui;
    }

    public boolean accept() throws ValidationException, IOException {
        return false;
    }

    @SuppressWarnings("serial")
    private class ExportFileAction extends AbstractAction {
        public ExportFileAction() {
            super();
            putValue(NAME, "<html><body align=\"center\"><b>E<u>x</u>port"
                    + " </b>Document</body></html>");
            // Matches the underlined x in the label.
            putValue(MNEMONIC_KEY, new Integer('X'));
        }

        public void actionPerformed(ActionEvent e) {
            ReportExporter.printToFile(doc);
        }
    }

    @SuppressWarnings("serial")
    private class PrintDocumentAction extends AbstractAction {
		public PrintDocumentAction() {
			super();
			putValue(NAME, Messages.getString("PrintPreviewStep.PrintDocument")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer('P'));
		}

		public void actionPerformed(ActionEvent e) {
            if (doc == null) {
                Application.showInformation("Nothing to print.", "Print");
                return;
            }
            JasperDocumentPrinter.printDocument(doc);
		}
	}

	/**
	 * Set the document for the screen and printed output.
	 * 
	 * @param doc
	 */
    protected void setDocument(JasperDocument doc) {
        // A null document is ignored, and the previous one stays shown.
        if (doc != null) {
            this.doc = doc;

            // Before the UI exists, getUI picks up the new document when it builds the panel.
            if (ui != null) {
                ui.setDocument(doc);
            }
        }
    }

	/**
	 * Get the document being shown in the print preview.
	 * 
	 * @return the document, or null if there is none
	 */
    protected JasperDocument getDocument() {
        return doc;
    }
}
