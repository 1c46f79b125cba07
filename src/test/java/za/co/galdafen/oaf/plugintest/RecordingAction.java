/*
 * Navigation action that keeps the query parameters it was initialized with. When performed, it
 * writes them, sorted by key, into the system property "oaf.plugintest.action" for the test to
 * read back.
 */
package za.co.galdafen.oaf.plugintest;

import java.awt.event.ActionEvent;
import java.util.Dictionary;
import java.util.TreeMap;

import javax.swing.AbstractAction;

import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.oaf.navserver.NavigationAction;

/** Run by the ActionNavigationServlet: records its parameters in a system property. */
public class RecordingAction extends AbstractAction implements NavigationAction {

	/**
	 * Null until initialize is called, so performing the action first throws a
	 * NullPointerException.
	 */
	private Dictionary<String, String> parameters;

	public void initialize(UIStep currentStep, Dictionary<String, String> queryParms) {
		parameters = queryParms;
	}

	public void actionPerformed(ActionEvent e) {
		// A TreeMap orders the keys, so the stored text is the same for any Dictionary order, for
		// example "{a=1, b=2}".
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (String key : java.util.Collections.list(parameters.keys()))
			sorted.put(key, parameters.get(key));
		System.setProperty("oaf.plugintest.action", sorted.toString());
	}
}
