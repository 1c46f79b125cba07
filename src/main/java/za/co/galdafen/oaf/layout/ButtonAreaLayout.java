/*
 * Reuses Swing's option-pane button-row layout; the no-argument form syncs all button widths and
 * uses 3 pixels of padding.
 */
package za.co.galdafen.oaf.layout;

import javax.swing.plaf.basic.BasicOptionPaneUI;

public class ButtonAreaLayout extends BasicOptionPaneUI.ButtonAreaLayout {

	public ButtonAreaLayout() {
		this(true,3);
	}
	
	public ButtonAreaLayout(
			boolean syncAllWidths,
			int padding) {
		super(syncAllWidths, padding);
	}
}
