/*
 * Builds a tree model under a root with two PreferencesTreeNode children: the user's preferences
 * labelled "User" and the application's system preferences labelled "System".
 */
package za.co.galdafen.oaf.preferences;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.OfficeApplicationFramework;
import za.co.galdafen.utils.Copyright;

/**
 * The tree of the user's and the system's preferences, under a hidden root.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class PreferencesTreeModel extends DefaultTreeModel {

	private static final class RootNode extends DefaultMutableTreeNode {

		RootNode() {
			// Fills the inherited children vector directly instead of calling add. The root is
			// passed to each child's constructor, and add's own parent handling is not used.
			children = new Vector<TreeNode>();
			children.add(new PreferencesTreeNode(this, OfficeApplicationFramework.getUserPreferences(), "User"));
			children.add(new PreferencesTreeNode(this, Application.getInstance().getSystemPreferences(), "System"));
		}
	}

	public PreferencesTreeModel() {
		super(new RootNode());
	}
}
