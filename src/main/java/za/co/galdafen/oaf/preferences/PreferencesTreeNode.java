/*
 * Adapts a Preferences node to Swing's TreeNode so that a JTree can browse the preference
 * hierarchy. Child nodes are built on first use from childrenNames() and cached, so nodes added to
 * the store later are not seen by this instance. Every node reports that it allows children and is
 * not a leaf. Its display text is the name it was given, which by default is the preferences
 * node's own name.
 */
package za.co.galdafen.oaf.preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import za.co.galdafen.core.preferences.Preferences;

public class PreferencesTreeNode implements TreeNode {

	/**
	 * A null value means the children have not been loaded yet; after the first call to
	 * getChildren() the list is kept for the life of this node.
	 */
	private ArrayList<PreferencesTreeNode> children = null;

	private Preferences preferencesNode;

	private TreeNode parent;

	private String name;

	public PreferencesTreeNode(TreeNode parent, Preferences preferencesNode) {
		// Uses the preferences node's own name as the label shown in the tree.
		this(parent, preferencesNode, preferencesNode.name());
	}

	public PreferencesTreeNode(TreeNode parent, Preferences preferencesNode, String name) {
		this.parent = parent;
		this.preferencesNode = preferencesNode;
		this.name = name;
	}

	private List<PreferencesTreeNode> getChildren() {
		if (children == null) {
			// Each child wraps preferencesNode.node(childName) and has this node as its parent, so
			// the children load lazily one level at a time as the tree expands.
			String[] childNames = preferencesNode.childrenNames();
			children = new ArrayList<PreferencesTreeNode>(childNames.length);
			for (String childName : childNames) {
				children.add(new PreferencesTreeNode(this, preferencesNode.node(childName)));
			}
		}
		return children;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#children()
	 */
	public Enumeration<?> children() {
		return Collections.enumeration(getChildren());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#getAllowsChildren()
	 */
	public boolean getAllowsChildren() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#getChildAt(int)
	 */
	public TreeNode getChildAt(int childIndex) {
		return getChildren().get(childIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#getChildCount()
	 */
	public int getChildCount() {
		return getChildren().size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
	 */
	public int getIndex(TreeNode node) {
		// indexOf compares against the cached child objects, so it returns -1 for any node that
		// was not created by this parent.
		return getChildren().indexOf(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#getParent()
	 */
	public TreeNode getParent() {
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeNode#isLeaf()
	 */
	public boolean isLeaf() {
		// Because every node is reported as a non-leaf, the JTree shows an expand handle even on
		// nodes whose children list turns out to be empty.
		return false;
	}

	public Preferences getPreferencesNode() {
		return preferencesNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return name;
	}

}
