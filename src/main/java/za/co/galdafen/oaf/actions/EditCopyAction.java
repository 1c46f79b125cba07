package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import za.co.galdafen.oaf.Application;

/**
 * Copy action with an optional target. With a target, it is enabled only while the target has a
 * selection, and it only copies from that target. Without one it copies from whichever text
 * component the event or focus supplies.
 */
public class EditCopyAction extends DefaultEditorKit.CopyAction {

	private JTextComponent target;
	
	/**
	 * CaretListener that only enables the action if there is something selected.
	 */
	private CaretListener handler = new CaretListener() {
		public void caretUpdate(CaretEvent e) {
			setEnabled(target != null && target.getSelectedText() != null);
		}
	};
	
	/**
	 * Constructor.
	 */
	public EditCopyAction() {
		this(null);
	}
	
	/**
	 * Constructor - passes the target JTextComponent.
	 */
	public EditCopyAction(JTextComponent target) {
		super();	
		
		this.target = target;
		putValue(Action.NAME, Messages.getString("EditCopyAction.Name"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
		putValue(Action.SMALL_ICON, Application.loadTinyIconResource("edit-copy.png"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("EditCopyAction.Tooltip"));
		// handler is a field initializer, so it is already set when this runs after super().
		configureTarget(target);
	}

	/**
	 * @return The target JTextComponent.
	 */
	public JTextComponent getTarget() {
		return target;
	}

	/**
	 * @param target The target JTextComponent to set.
	 */
	public void setTarget(JTextComponent target) {
		// The listener is removed from the old target first, so that component no longer toggles
		// this action.
		if (this.target != null) {
			this.target.removeCaretListener(handler);
		}
		this.target = target;
		configureTarget(target);
	}

	/**
	 * Register listeners on the target.
	 */
	private void configureTarget(JTextComponent target) {
		if (target != null) {
			target.addCaretListener(handler);
			// Configure enabled state correctly.
			setEnabled(target.getSelectedText() != null);
		}
	}

	/** 
	 * Only execute the copy if the event source is acceptable. 
	 */
	public void actionPerformed(ActionEvent e) {
		// getTextComponent gives the event source if it is a text component, else the focused one.
		// A mismatch with the target is ignored silently.
		if (target == null || getTextComponent(e) == target) {
			super.actionPerformed(e);
		}
	}
}
