/*
 * Shows one of several Jasper reports at a time inside a PrintPreviewPanel, with a toolbar to go
 * to the first, previous, next or last report or to jump to one by typing its key. The sorted
 * map's keys are copied once into the keys array, so index is a position in key order, and -1
 * means nothing is shown. Every navigation path goes through refreshDocument, which builds the
 * chosen report. setDocument then updates the search field, the "Document n of m" label and the
 * preview.
 */
package za.co.galdafen.oaf.printing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.SortedMap;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import net.sf.jasperreports.engine.JRException;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.components.text.UppercaseDocument;
import za.co.galdafen.reports.JasperDocument;
import za.co.galdafen.utils.LogUtils;

public class MultiplePrintPreviewPanel extends JPanel {

	private JToolBar buttonBar;
	private PrintPreviewPanel printPreviewPanel;
	private SortedMap<String, JasperDocument> documents;
	private String[] keys;
	/**
	 * Stays -1 until the first document is shown; setDocument treats any negative value as the "no
	 * documents" state.
	 */
	private int index = -1;
	private JTextField searchText;
	private JLabel documentLabel;

	/**
	 * Create a panel to preview multiple Jasper Reports
	 */
	public MultiplePrintPreviewPanel(SortedMap<String, JasperDocument> documents) {
		this.documents = documents;
		// Snapshot of the keys in the map's sorted order, taken only here, so position i always
		// refers to keys[i].
		this.keys = documents.keySet().toArray(new String[documents.size()]);
		setLayout(new BorderLayout(0, 0));

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		northPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		// getButtonBar also creates searchText and documentLabel, which setDocument writes to, so
		// it must run before any showDocument call.
		northPanel.add(getButtonBar());
		add(northPanel, BorderLayout.NORTH);
		add(printPreviewPanel = new PrintPreviewPanel(), BorderLayout.CENTER);
	}

	private JToolBar getButtonBar() {
		if (buttonBar == null) {
			buttonBar = new JToolBar();
			buttonBar.setOpaque(false);
			buttonBar.setRollover(false);

			JButton forwardButton = new JButton();
			forwardButton.setIcon(Application.getInstance().getTinyIcon("go-next.png"));
			forwardButton.setRolloverEnabled(false);
			forwardButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Stops at the last position; when index is still -1, forward shows the first
					// document.
					int newIndex = index + 1;
					if (newIndex < documents.size()) {
						showDocument(newIndex);
					}
				}
			});

			JButton backButton = new JButton();
			backButton.setIcon(Application.getInstance().getTinyIcon("go-previous.png"));
			backButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int newIndex = index - 1;
					// From index 0 or -1 the new index is negative and nothing happens.
					if (newIndex >= 0 && newIndex < documents.size()) {
						showDocument(newIndex);
					}
				}
			});

			JButton firstButton = new JButton();
			firstButton.setIcon(Application.getInstance().getTinyIcon("go-first.png"));
			firstButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (documents.size() > 0) {
						showDocument(0);
					}
				}
			});


			JButton lastButton = new JButton();
			lastButton.setIcon(Application.getInstance().getTinyIcon("go-last.png"));
			lastButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// With an empty map this passes -1, which showDocument turns into the "no
					// documents" state instead of a lookup.
					showDocument(documents.size() -1);
				}
			});

			buttonBar.add(firstButton);
			buttonBar.add(backButton);

			searchText = new JTextField(6);
			searchText.setDocument(new UppercaseDocument());
			// The verifier always returns true, so focus is never held in the field; it is used
			// only for its side effect of jumping to a matching key when focus leaves.
			searchText.setInputVerifier(new InputVerifier() {
				@Override
				public boolean verify(JComponent input) {
					return validateSearchText();
				}
			});

			buttonBar.add(searchText);
			buttonBar.add(forwardButton);
			buttonBar.add(lastButton);
			buttonBar.addSeparator();
			buttonBar.add(documentLabel = new JLabel());
			buttonBar.addSeparator();
		}
		return buttonBar;
	}

	/**
	 * A negative index clears the preview; any other value is used directly as keys[index], so
	 * callers must pass less than keys.length.
	 */
	protected void showDocument(int index) {
		this.index = index;
		if (index < 0) {
			setDocument(null);
		} else {
			refreshDocument();
		}
	}

	private boolean validateSearchText() {
		String text = searchText.getText();
		if (text != null) {
			// Exact match against the keys, e.g. typing "B" with keys {"A","B"} sets index 1 and
			// shows "Document 2 of 2"; with no match the current document and text stay as they
			// are.
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equals(text)) {
					index = i;
					refreshDocument();
					return true;
				}
			}
			return true;
		}
		return true;
	}

	private void refreshDocument() {
		JasperDocument doc = documents.get(keys[index]);
		// If building fails, the error is shown and logged, but doc is still passed on, so the
		// preview shows whatever output the document already holds.
		try {
			doc.buildReport();
		} catch (FileNotFoundException e) {
			Application.showException("Failed to build document ", e);
			LogUtils.logException(e);
		} catch (JRException e) {
			Application.showException("Failed to build document ", e);
			LogUtils.logException(e);
		}
		setDocument(doc);
	}

	private void setDocument(JasperDocument doc) {
		if (index < 0) {
			searchText.setText("");
			documentLabel.setText("no documents");
		} else {
			// Writing the key back keeps the field in step with button navigation.
			searchText.setText(keys[index]);
			// The display is one-based, e.g. index 0 with 3 keys reads "Document 1 of 3".
			documentLabel.setText(String.format("Document %d of %d", index + 1, keys.length));
		}
		printPreviewPanel.setDocument(doc);
	}
}
