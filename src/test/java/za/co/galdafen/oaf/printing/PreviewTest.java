/*
 * Checks the print previews and the print dialog on a running application, using invoice reports
 * from PrintingTest. One test moves between two documents by clicking buttons found by icon.
 * Others check the dialog's label bounds and page range validation, and that a preview panel shows
 * a viewer again after being given no document. The last counts the coloured pixels a two-page
 * Printable draws into the preview.
 */
package za.co.galdafen.oaf.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.SimpleTask;
import za.co.galdafen.oaf.TestSupport;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.reports.PrintableDocument;

/**
 * L16, L17 and L19: moving between documents, the print dialog's layout, and
 * the preview of a Printable.
 */
public class PreviewTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startApplication();
	}

	@Test
	public void aMultiplePreviewMovesBetweenItsDocuments() throws Exception {
		// A TreeMap orders the keys, so "A" is the first document and "B" the second.
		final TreeMap<String, JasperDocument> documents = new TreeMap<String, JasperDocument>();
		documents.put("A", PrintingTest.invoices("First"));
		documents.put("B", PrintingTest.invoices("Second"));
		final JComponent ui = TestSupport.onEdt(new Callable<JComponent>() {
			public JComponent call() {
				return MultiplePrintPreviewStep.create(documents, new SimpleTask("Billing"), null).getUI();
			}
		});
		List<JButton> buttons = TestSupport.find(ui, JButton.class);
		JTextField key = TestSupport.find(ui, JTextField.class).get(0);
		assertEquals("A", key.getText());
		assertTrue(label(ui, "Document 1 of 2"));
		pressIcon(buttons, "go-next.png");
		assertEquals("B", key.getText());
		assertTrue(label(ui, "Document 2 of 2"));
		// "B" must already be built once it is shown after moving next.
		assertTrue(documents.get("B").isBuilt());
		pressIcon(buttons, "go-first.png");
		assertEquals("A", key.getText());
	}

	/**
	 * True when any label's text equals the given text exactly.
	 */
	private static boolean label(JComponent ui, String text) {
		for (JLabel label : TestSupport.find(ui, JLabel.class))
			if (text.equals(label.getText()))
				return true;
		return false;
	}

	/**
	 * Clicks, on the event thread, the first button whose icon is the same instance as the tiny
	 * icon or whose string form ends with the file name; String.valueOf turns a null icon into
	 * "null". With no match it throws an AssertionError naming the icon.
	 */
	private static void pressIcon(List<JButton> buttons, String icon) throws Exception {
		for (final JButton button : buttons) {
			if (button.getIcon() == Application.getInstance().getTinyIcon(icon)
					|| String.valueOf(button.getIcon()).endsWith(icon)) {
				TestSupport.onEdt(new Callable<Void>() {
					public Void call() {
						button.doClick();
						return null;
					}
				});
				return;
			}
		}
		throw new AssertionError(icon);
	}

	@Test
	public void theAboutToPrintDialogLaysOutItsFieldsApart() throws Exception {
		final JasperDocument doc = PrintingTest.invoices("Statement");
		doc.buildReport();
		AboutToPrintDialog dialog = TestSupport.onEdt(new Callable<AboutToPrintDialog>() {
			public AboutToPrintDialog call() {
				AboutToPrintDialog dialog = new AboutToPrintDialog(Application.getInstance().getApplicationFrame(), doc, "Front Desk");
				dialog.pack();
				return dialog;
			}
		});
		// Both stay null when no label matches, and the bounds checks below then fail with a
		// NullPointerException.
		JLabel heading = null;
		JLabel copies = null;
		for (JLabel label : TestSupport.find(dialog.getContentPane(), JLabel.class)) {
			if (label.getText().startsWith("About to print"))
				heading = label;
			if ("Copies".equals(label.getText()))
				copies = label;
		}
		assertEquals(new Rectangle(0, 0, heading.getPreferredSize().width, heading.getPreferredSize().height), heading.getBounds());
		// The "Copies" label must sit at x 414, y 24 with width 50, and its parent must be at
		// least 414 + 50 = 464 wide to hold it.
		assertEquals(new Rectangle(414, 24, 50, copies.getPreferredSize().height), copies.getBounds());
		assertTrue(copies.getParent().getPreferredSize().width >= 414 + 50);

		// Choosing "Selected Pages" and emptying the first text field before OK must raise a
		// "Validation Error" dialog, which is dismissed before the dialog is disposed.
		TestSupport.press(dialog.getContentPane(), "Selected Pages");
		TestSupport.setText(TestSupport.find(dialog.getContentPane(), JTextField.class).get(0), "");
		TestSupport.pressLater(dialog.getContentPane(), "OK");
		TestSupport.press(TestSupport.waitForDialog("Validation Error").getContentPane(), "OK");
		dialog.dispose();
	}

	@Test
	public void aPrintPreviewPanelShowsPagesAgainAfterADocumentWithout() throws Exception {
		final JasperDocument doc = PrintingTest.invoices("Statement");
		doc.buildReport();
		final PrintPreviewPanel panel = TestSupport.onEdt(new Callable<PrintPreviewPanel>() {
			public PrintPreviewPanel call() {
				// Setting the document, then null, then the document again must leave a
				// GaldafenViewer as the scroll pane's view.
				PrintPreviewPanel panel = new PrintPreviewPanel();
				panel.setDocument(doc);
				panel.setDocument(null);
				panel.setDocument(doc);
				return panel;
			}
		});
		assertTrue(TestSupport.find(panel, JScrollPane.class).get(0).getViewport().getView() instanceof GaldafenViewer);
	}

	@Test
	public void aPrintPreviewDrawsEachPageOfAPrintableDocument() throws Exception {
		// Page 0 fills a red 50 by 50 square and page 1 a blue one at the imageable origin; any
		// page above 1 reports NO_SUCH_PAGE.
		PrintableDocument twoPages = new PrintableDocument() {
			public int print(Graphics g, PageFormat format, int page) {
				if (page > 1)
					return NO_SUCH_PAGE;
				g.setColor(page == 0 ? Color.RED : Color.BLUE);
				g.fillRect((int) format.getImageableX(), (int) format.getImageableY(), 50, 50);
				return PAGE_EXISTS;
			}

			public Insets getMargin() {
				return new Insets(10, 10, 10, 10);
			}

			public int getPageCount() {
				return 2;
			}
		};
		final PrintPreview preview = new PrintPreview(twoPages, 2);
		BufferedImage image = TestSupport.onEdt(new Callable<BufferedImage>() {
			public BufferedImage call() {
				preview.setSize(preview.getPreferredSize());
				BufferedImage image = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics g = image.getGraphics();
				preview.paint(g);
				g.dispose();
				return image;
			}
		});
		int red = 0;
		int blue = 0;
		// Only every second pixel in each direction is sampled, so more than 100 samples of a
		// colour needs about 400 pixels of it. That is a square of at least 20 by 20, or a scale
		// of about 0.4 or more.
		for (int y = 0; y < image.getHeight(); y += 2) {
			for (int x = 0; x < image.getWidth(); x += 2) {
				// The mask drops the alpha byte, so only exact pure red or pure blue is counted.
				int rgb = image.getRGB(x, y) & 0xffffff;
				red += rgb == 0xff0000 ? 1 : 0;
				blue += rgb == 0x0000ff ? 1 : 0;
			}
		}
		assertTrue(red > 100 && blue > 100);
		// With two pages, a preferred height above 1400 means more than 700 per page on average.
		assertTrue(preview.getPreferredSize().height > 2 * 700);
	}
}
