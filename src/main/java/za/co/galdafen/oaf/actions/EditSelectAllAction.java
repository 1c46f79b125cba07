/*
 * Selects all the text in the text component an action event targets, and carries a localized
 * name, tooltip and icon, the A mnemonic and a Ctrl+A accelerator.
 */
package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import za.co.galdafen.oaf.Application;

public class EditSelectAllAction extends TextAction {

	public EditSelectAllAction() {
		super("select-all"); //$NON-NLS-1$
		
		// Overwrites the NAME that the super call set from "select-all", so menus and buttons show
		// the localized text.
		putValue(Action.NAME, Messages.getString("EditSelectAllAction.Name"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		putValue(Action.SMALL_ICON, Application.loadTinyIconResource("edit-select-all.png"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("EditSelectAllAction.Tooltip"));
	}

	public void actionPerformed(ActionEvent e) {
		// TextAction takes the event source if it is a text component, otherwise the last focused
		// one.
		JTextComponent component = getTextComponent(e);
		// There may be no text component to act on.
		if (component != null) {
			component.selectAll();
		}
	}
}
