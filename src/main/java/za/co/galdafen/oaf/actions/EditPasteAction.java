package za.co.galdafen.oaf.actions;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import za.co.galdafen.oaf.Application;

/**
 * Paste action whose enabled state follows focus on its target, regardless of clipboard contents.
 * Without a target, this class never changes the enabled state.
 */
public class EditPasteAction extends DefaultEditorKit.PasteAction implements FocusListener {

	private JTextComponent target;
	
	/**
	 * Constructor.
	 */
	public EditPasteAction() {
		this(null);
	}
	
	/**
	 * Constructor - passes the target JTextComponent.
	 * 
	 * @param target The target JTextComponent.
	 */
	public EditPasteAction(JTextComponent target) {
		super();	
		
		this.target = target;
		putValue(Action.NAME, Messages.getString("EditPasteAction.Name"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
		putValue(Action.SMALL_ICON, Application.loadTinyIconResource("edit-paste.png"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("EditPasteAction.Tooltip"));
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
		if (this.target != null) {
			// The action itself is the focus listener, so this removes exactly what
			// configureTarget added.
			this.target.removeFocusListener(this);
		}
		this.target = target;
		configureTarget(target);
	}

	/** 
	 * Only execute the paste if the event source is acceptable. 
	 */
	public void actionPerformed(ActionEvent e) {
		// getTextComponent gives the event source if it is a text component, else the focused one.
		// A mismatch with the target is ignored silently.
		if (target == null || getTextComponent(e) == target) {
			super.actionPerformed(e);
		}
	}

	/**
	 * Enabled state mirrors whether the target holds focus.
	 */
	public void focusGained(FocusEvent e) {
		setEnabled(true);
	}

	public void focusLost(FocusEvent e) {
		setEnabled(false);
	}
	
	/**
	 * Register listeners on the target.
	 */
	private void configureTarget(JTextComponent target) {
		if (target != null) {
			target.addFocusListener(this);
			// Configure enabled state correctly.
			setEnabled(target.isFocusOwner());
		}
	}
}
