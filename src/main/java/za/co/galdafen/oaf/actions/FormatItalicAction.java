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

public class FormatItalicAction extends StyledEditorKit.ItalicAction {

    /**
     * One shared listener instance, so setTarget can remove exactly the listener that
     * configureTarget added earlier.
     */
    private CaretListener  handler = new CaretHandler();
    private JTextComponent target  = null;

    public FormatItalicAction() {
        this(null);
    }

    /**
     * A null target is allowed; no caret tracking happens until setTarget supplies one.
     */
    public FormatItalicAction(JTextComponent target) {
        this.target = target;

        putValue(Action.NAME, Messages.getString("FormatItalicAction.Name"));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
        putValue(Action.SMALL_ICON, Application.getInstance().getTinyIcon("format-text-italic.png"));
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("FormatItalicAction.Tooltip"));

        configureTarget(target);
    }

    /**
     * Removing before re-adding means passing the same target twice still leaves a single listener
     * on it. Passing null only detaches the listener from the old target.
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
            target.addCaretListener(handler);
        }
    }

    final class CaretHandler implements CaretListener {

    // --- Interface: CaretListener -----------------------------------------

        public void caretUpdate(CaretEvent e) {
            // Caret events from components that are not a JEditorPane are ignored, since only an
            // editor pane has an editor kit whose input attributes can be read.
            final JEditorPane editor = getEditor(e);
            if (editor != null) {
                // Read after the kit's own caret listener has updated its input attributes.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        StyledEditorKit kit = getStyledEditorKit(editor);
                        MutableAttributeSet attr = kit.getInputAttributes();

                        boolean italic = StyleConstants.isItalic(attr);

                        // Bound toggle components read SELECTED_KEY.
                        putValue(SELECTED_KEY, italic);
                    }
                });
            }
        }

        protected final JEditorPane getEditor(CaretEvent e) {
            JTextComponent tcomp = getTextComponent(e);
            if (tcomp instanceof JEditorPane) {
                return (JEditorPane)tcomp;
            }
            return null;
        }

        /**
         * When the event is null or its source is not a text component, this falls back to the
         * inherited focused-component lookup.
         */
        protected final JTextComponent getTextComponent(CaretEvent e) {
            if (e != null) {
                Object o = e.getSource();
                if (o instanceof JTextComponent) {
                    return (JTextComponent)o;
                }
            }
            return getFocusedComponent();
        }

    }

}
