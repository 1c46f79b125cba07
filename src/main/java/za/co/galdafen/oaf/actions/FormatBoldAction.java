package za.co.galdafen.oaf.actions;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

import za.co.galdafen.oaf.Application;

/**
 * Bold toggle that also sets SELECTED_KEY, so toggle buttons bound to it show whether the text at
 * the caret is bold.
 */
public class FormatBoldAction extends StyledEditorKit.BoldAction {

	/**
	 * CaretListener that updates the selected state of the action according to
	 * whether the input attributes at the caret are bold.
	 */
	final class CaretHandler implements CaretListener {
		public void caretUpdate(CaretEvent e) {
			final JEditorPane editor = getEditor(e);
			// Caret events from components that are not JEditorPanes are ignored.
			if(editor != null) {
				// Read after the kit's own caret listener has updated its input attributes.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						StyledEditorKit kit = getStyledEditorKit(editor);
						// Input attributes are the ones typed text would get at the caret, not
						// those of the whole selection.
						MutableAttributeSet attr = kit.getInputAttributes();
						boolean bold = StyleConstants.isBold(attr);
						putValue(SELECTED_KEY, bold);
					}
				});
			}
		}
		
	    protected final JEditorPane getEditor(CaretEvent e) {
	        JTextComponent tcomp = getTextComponent(e);
	        if(tcomp instanceof JEditorPane)
	            return (JEditorPane)tcomp;
	        return null;
	    }

	    protected final JTextComponent getTextComponent(CaretEvent e) {
	        if(e != null) {
	            Object o = e.getSource();
	            if(o instanceof JTextComponent)
	                return (JTextComponent)o;
	        }
	        // Without a text component as the source, the currently focused text component is
	        // used.
	        return getFocusedComponent();
	    }
	}
	
	/**
	 * CaretListener that keeps the selected state in line with the bold property at the caret.
	 */
	private CaretListener handler = new CaretHandler();
	
	// The target JTextComponent.
	private JTextComponent target = null;

	/**
	 * Constructor.
	 */
	public FormatBoldAction() {
		this(null);
	}
	

	/**
	 * Constructor - passes the target JTextComponent.
	 * 
	 * @param target The target editor.
	 */
	public FormatBoldAction(JEditorPane target) {
		// Takes a JEditorPane, although setTarget accepts any text component.
		super();
		
		this.target = target;
		putValue(Action.NAME, Messages.getString("FormatBoldAction.Name"));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
		putValue(SMALL_ICON, Application.getInstance().getTinyIcon("format-text-bold.png"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("FormatBoldAction.Tooltip"));
		configureTarget(target);

	}
	
	/**
	 * @param target The target JTextComponent to set.
	 */
	public void setTarget(JTextComponent target) {
		if (this.target != null) {
			this.target.removeCaretListener(handler);
		}
		this.target = target;
		configureTarget(target);
	}

	
	private void configureTarget(JTextComponent target) {
		if (target != null) {
			// Only the listener is added here. SELECTED_KEY stays unset until the caret next
			// moves.
			target.addCaretListener(handler);
		}
	}

}
