/*
 * Keeps trees of named nodes addressed by slash-separated paths, and each node inherits attributes
 * it lacks from its ancestors. Roots are held softly in a static map keyed by their first path
 * segment, and children are held weakly by their parents. An unreferenced node can therefore be
 * collected and is then recreated empty by the next lookup. getNode and get create missing nodes
 * along a path, while nodeExists and exists only look.
 */
package za.co.galdafen.oaf.usecase;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InteractionNode {
	private static final String ATTR_ID = "id";

	/**
	 * Keyed by root id, and every access in this class locks the map itself.
	 */
	private static Map<String, SoftReference<InteractionNode>> roots = Collections.synchronizedMap(new HashMap<String, SoftReference<InteractionNode>>());

	public static InteractionNode getRoot(String path) {
		int pos = path.indexOf('/');
		// For example "app/main" keys the root "app".
		path = pos < 0 ? path : path.substring(0, pos);
		synchronized (roots) {
			SoftReference<InteractionNode> ref = roots.get(path);
			InteractionNode root = ref == null ? null : ref.get();
			// A root that was never made, or has been collected, is replaced by a fresh one with
			// no attributes.
			if (root == null)
				roots.put(path, new SoftReference<InteractionNode>(root = new InteractionNode(null, path)));
			return root;
		}
	}

	public static InteractionNode get(InteractionNode parent, String path) {
		if (parent == null) {
			parent = getRoot(path);
			// The first segment names the root itself, so only the rest is resolved under it.
			int pos = path.indexOf('/');
			// "app/main/list" becomes root "app" with rest "main/list", and a bare "app" becomes
			// "", which returns the root itself.
			path = pos < 0 ? "" : path.substring(pos + 1);
		}
		return parent.getNode(path);
	}

	/**
	 * Only the first segment is checked, so "app/x" is true whenever root "app" is alive.
	 */
	private static boolean rootExists(String path) {
		int pos = path.indexOf('/');
		path = pos < 0 ? path : path.substring(0, pos);
		InteractionNode root;
		synchronized (roots) {
			SoftReference<InteractionNode> ref = roots.get(path);
			root = ref == null ? null : ref.get();
		}
		if (root != null)
			return true;
		return false;
	}

	public static boolean exists(InteractionNode parent, String path) {
		if (parent == null)
			return rootExists(path);
		return parent.nodeExists(path);
	}

	private InteractionNode parent = null;
	private Set<WeakReference<InteractionNode>> children = Collections.synchronizedSet(new HashSet<WeakReference<InteractionNode>>());
	private HashMap<String, Object> attributes = new HashMap<String, Object>();
	private String path;

	private InteractionNode(InteractionNode parent, String id) {
		this.parent = parent;
		attributes.put(ATTR_ID, id);
	}

	public String getId() {
		return (String)attributes.get(ATTR_ID);
	}

	/**
	 * Walks up to the root and reverses the ids, so child "main" of root "app" gives "/app/main".
	 * The result is cached in the path field after the first call.
	 */
	public String getPath() {
		if (path == null) {
			ArrayList<String> ids = new ArrayList<String>();
			for (InteractionNode node = this; node != null; node = node.parent)
				ids.add(node.getId());
			StringBuilder path = new StringBuilder();
			for (int i = ids.size() - 1; i >= 0; i--)
				path.append('/').append(ids.get(i));
			this.path = path.toString();
		}
		return path;
	}

	public Object getAttribute(String attributeName) {
		Object value = attributes.get(attributeName);
		// A null value counts as absent and falls through to the parent.
		return value == null && parent != null ? parent.getAttribute(attributeName) : value;
	}

	public void putAttribute(String attributeName, Object value) {
		attributes.put(attributeName, value);
	}

	public synchronized boolean nodeExists(String name) {
		if (name.length() == 0 || name.equals("."))
			return true;
		// A leading '/' restarts at this tree's root, and the next segment names a child of that
		// root, not the root itself.
		if (name.startsWith("/"))
			return getRoot().nodeExists(name.substring(1));
		for (Iterator<WeakReference<InteractionNode>> iterator = children.iterator(); iterator.hasNext();) {
			WeakReference<InteractionNode> childRef = iterator.next();
			InteractionNode child = childRef.get();
			// children are only weakly held and may already have been collected
			if (child == null)
				continue;
			int pos = name.indexOf('/');
			String childId = pos < 0 ? name : name.substring(0, pos);
			if (child.getId().equals(name))
				return true;
			if (child.getId().equals(childId))
				return child.nodeExists(name.substring(pos + 1));
		}
		return false;
	}

	public synchronized InteractionNode getNode(String name) {
		if (name.length() == 0 || name.equals("."))
			return this;
		int pos = name.indexOf('/');
		String childId = pos < 0 ? name : name.substring(0, pos);
		// An empty first segment means the name began with '/', so "/a/b" resolves "a/b" under the
		// root.
		if (childId.length() == 0)
			return getRoot().getNode(name.substring(pos + 1));
		for (Iterator<WeakReference<InteractionNode>> iterator = children.iterator(); iterator.hasNext();) {
			WeakReference<InteractionNode> childRef = iterator.next();
			InteractionNode child = childRef.get();
			if (child == null)
				continue;
			if (child.getId().equals(name))
				return child;
			if (child.getId().equals(childId))
				return child.getNode(name.substring(pos + 1));
		}
		// When no live child matches, the first segment is created and the rest resolved inside
		// it, so "a/b" creates a and then b. The new node is held only weakly, so the caller must
		// keep a reference to it.
		InteractionNode ret = new InteractionNode(this, childId);
		children.add(new WeakReference<InteractionNode>(ret));
		return pos < 0 ? ret : ret.getNode(name.substring(pos + 1));
	}

	private InteractionNode getRoot() {
		return parent == null ? this : parent.getRoot();
	}

	/**
	 * This only unlinks the node from this node's children. The node keeps its parent field. It
	 * holds the same lock as getNode and nodeExists, which iterate the children.
	 */
	public synchronized void remove(InteractionNode node) {
		// WeakReference uses identity equality, so match on the referent
		synchronized (children) {
			// Passing null matches every reference whose node has already been collected and
			// prunes those entries.
			for (Iterator<WeakReference<InteractionNode>> iterator = children.iterator(); iterator.hasNext();)
				if (iterator.next().get() == node)
					iterator.remove();
		}
	}
}
