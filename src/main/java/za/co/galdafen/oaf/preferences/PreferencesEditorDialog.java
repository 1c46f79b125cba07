/*
 * Shows a two-pane editor for a preferences hierarchy: a tree of nodes on the left and a table of
 * the selected node's key/value pairs on the right, with the node's absolute path in the status
 * bar. Selecting a tree node copies each key and its value into new PrefKeyValue objects and
 * passes that list to the table model. The dialog's size and divider position are read from the
 * application preferences node "uiprefs/prefsDialog" during construction. They are written back
 * and flushed when the window closes.
 */
package za.co.galdafen.oaf.preferences;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.prefs.BackingStoreException;

import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import za.co.galdafen.core.preferences.Preferences;
import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.Copyright;

@Copyright("2008 Medical EDI Services. All rights reserved")
public class PreferencesEditorDialog extends za.co.galdafen.oaf.components.MesDialog {

	/* UI Components */

	private javax.swing.JToolBar toolBar;

	private javax.swing.JSplitPane splitPane;

	private javax.swing.JPanel treePanel;

	private javax.swing.JScrollPane treeScrollPane;

	private javax.swing.JTree prefsTree;

	private javax.swing.JPanel tablePanel;

	private javax.swing.JScrollPane tableScrollPane;

	private za.co.galdafen.oaf.components.MaintenanceTable prefsTable;

	private javax.swing.JToolBar statusBar;

	private javax.swing.JLabel statusLabel;

	/* Models */

	private PreferencesTreeModel treeModel;

	private PrefsTableModel tableModel;

	/* Construction */

	public PreferencesEditorDialog(Frame owner) {
		super(owner);
		initialize();
	}

	public PreferencesEditorDialog(Dialog owner) {
		super(owner);
		initialize();
	}

	private void prefsTreeValueChanged(TreeSelectionEvent e) {
		// The result is null when the selection is cleared; in that case the table keeps showing
		// the previously selected node's pairs.
		PreferencesTreeNode node = (PreferencesTreeNode) prefsTree.getLastSelectedPathComponent();
		if (node != null) {
			// load the prefs table viewer
			Preferences prefs = node.getPreferencesNode();
			statusLabel.setText(prefs.absolutePath());

			// A fresh list is built on every selection change, so the table never holds objects
			// from an earlier node.
			String[] keys = prefs.keys();
			ArrayList<PrefKeyValue> prefKeys = new ArrayList<PrefKeyValue>();
			for (String key : keys) {
				PrefKeyValue prefKeyValue = new PrefKeyValue();
				prefKeyValue.key = key;
				// The default "" is returned if a key has no value by the time it is read.
				prefKeyValue.value = prefs.get(key, "");
				prefKeys.add(prefKeyValue);
			}

			// Replaces the table's whole list and fires a data-changed event so the table redraws.
			tableModel.setKeyValues(prefKeys);
		}
	}

	private void thisWindowClosed(WindowEvent e) {
		// With DISPOSE_ON_CLOSE, windowClosed fires once the dialog is disposed, so the final size
		// and divider position are saved here.
		writeSettings();
	}

	private void writeSettings() {
		java.util.prefs.Preferences uiPrefsNode = Application.getInstance().getApplicationPreferences().node("uiprefs");
		java.util.prefs.Preferences dialogPrefsNode = uiPrefsNode.node("prefsDialog");
		/* Store the dialog size */
		Dimension size = this.getSize();
		dialogPrefsNode.putInt("width", size.width);
		dialogPrefsNode.putInt("height", size.height);
		/* Store the dialog divider location */
		dialogPrefsNode.putInt("divider.location", splitPane.getDividerLocation());
		try {
			// Flushing the parent node also writes its descendants, including the prefsDialog
			// child updated above.
			uiPrefsNode.flush();
		} catch (BackingStoreException e) {
			// A flush failure is reported to the user rather than rethrown, so closing the dialog
			// still completes.
			Application.showException(e);
		}
	}

	private void initialize() {
		/* UI Components */
		this.toolBar = new javax.swing.JToolBar();
		this.splitPane = new javax.swing.JSplitPane();
		this.treePanel = new javax.swing.JPanel();
		this.treeScrollPane = new javax.swing.JScrollPane();
		this.prefsTree = new javax.swing.JTree();
		this.tablePanel = new javax.swing.JPanel();
		this.tableScrollPane = new javax.swing.JScrollPane();
		this.prefsTable = new za.co.galdafen.oaf.components.MaintenanceTable();
		this.statusBar = new javax.swing.JToolBar();
		this.statusLabel = new javax.swing.JLabel();
		/* Models */
		this.treeModel = new PreferencesTreeModel();
		this.tableModel = new PrefsTableModel();

		this.setAlwaysOnTop(true);
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Preferences");
		// Wires the close event to writeSettings.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				thisWindowClosed(e);
			}
		});
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		{
			contentPane.add(toolBar, BorderLayout.NORTH);
			splitPane.setOneTouchExpandable(true);
			{
				treePanel.setLayout(new BorderLayout());
				{
					prefsTree.setBorder(new EmptyBorder(2, 2, 2, 2));
					// The root is hidden, so the top-level preference nodes appear as the first
					// visible rows, each with an expand handle.
					prefsTree.setRootVisible(false);
					prefsTree.setShowsRootHandles(true);
					prefsTree.addTreeSelectionListener(new TreeSelectionListener() {
						public void valueChanged(TreeSelectionEvent e) {
							prefsTreeValueChanged(e);
						}
					});
					treeScrollPane.setViewportView(prefsTree);
					// Gives the tree pane a starting size so that pack() has something to work
					// with before the saved sizes are applied.
					treeScrollPane.setPreferredSize(new Dimension(150, 100));
				}
				treePanel.add(treeScrollPane, BorderLayout.CENTER);
			}
			splitPane.setLeftComponent(treePanel);
			{
				tablePanel.setLayout(new BorderLayout());
				{
					tableScrollPane.setViewportView(prefsTable);
				}
				tablePanel.add(tableScrollPane, BorderLayout.CENTER);
			}
			splitPane.setRightComponent(tablePanel);
		}
		contentPane.add(splitPane, BorderLayout.CENTER);
		{
			statusBar.setPreferredSize(new java.awt.Dimension(22, 18));
			statusBar.add(statusLabel);
		}
		contentPane.add(statusBar, BorderLayout.SOUTH);
		// pack() sizes the dialog from the preferred sizes. Outside design time, the saved or
		// default size set below replaces this.
		this.pack();

		/* Set the dialog location */
		this.setLocationRelativeTo(this.getOwner());

		// The models are attached only after the components are laid out.
		prefsTree.setModel(treeModel);
		prefsTable.setModel(tableModel);

		// In a GUI builder, Application preferences are not touched, and the dialog keeps its
		// packed size.
		if (!Beans.isDesignTime()) {
			/* Retrieve the saved dialog settings */
			java.util.prefs.Preferences prefs = Application.getInstance().getApplicationPreferences().node("uiprefs").node("prefsDialog");
			// When nothing has been saved yet, the defaults apply: a 600 by 500 dialog with the
			// divider 350 pixels from the left edge.
			int width = prefs.getInt("width", 600);
			int height = prefs.getInt("height", 500);
			int dividerLocation = prefs.getInt("divider.location", 350);
			setSize(width, height);
			splitPane.setDividerLocation(dividerLocation);
		}

	}

}
