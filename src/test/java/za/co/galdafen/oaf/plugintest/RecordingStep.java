/*
 * Step that navigation creates through the static create method. It takes its task name and title
 * from the "title" parameter and links back to the current step, so a missing parameter gives a
 * null title. Its UI is one empty panel kept for the step's life.
 */
package za.co.galdafen.oaf.plugintest;

import java.util.Dictionary;

import javax.swing.JComponent;
import javax.swing.JPanel;

import za.co.galdafen.oaf.AbstractUIStep;
import za.co.galdafen.oaf.SimpleTask;
import za.co.galdafen.oaf.UIStep;
import za.co.galdafen.oaf.navserver.NavigableStep;

/** A step that navigation creates, titled by the "title" parameter. */
public class RecordingStep extends AbstractUIStep implements NavigableStep {

	private final JPanel ui = new JPanel();

	RecordingStep(String title, UIStep previous) {
		super(new SimpleTask(title), title, previous);
	}

	public static UIStep create(UIStep current, Dictionary<String, String> parameters) {
		return new RecordingStep(parameters.get("title"), current);
	}

	public JComponent getUI() {
		return ui;
	}
}
