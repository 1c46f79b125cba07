package za.co.galdafen.oaf.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.StyledEditorKit;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.utils.Copyright;

/**
 * Action to toggle underlining of text
 */
@Copyright("2006 Medical EDI Services")
public final class FormatUnderlineAction extends StyledEditorKit.UnderlineAction {

    /**
     * Constructs a new action that can be attached to a menu item for easy access
     */
    public FormatUnderlineAction() {
        putValue(Action.NAME, Messages.getString("FormatUnderlineAction.Name"));
        // Unlike the italic action, no caret listener is attached, so a toggle bound to this
        // action does not follow the underline state at the caret.
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
        putValue(Action.SMALL_ICON, Application.getInstance().getTinyIcon("format-text-underline.png"));
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("FormatUnderlineAction.Tooltip"));
    }

}
