/*
 * Blocks input while shown: a transparent component with a wait cursor swallows mouse presses
 * through its own listener. While it is visible, it also listens to every AWT key event and
 * consumes those aimed at components inside its parent.
 */
package za.co.galdafen.oaf.components;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import za.co.galdafen.utils.Copyright;

@Copyright("2004 - 2007 Northwind Claims. All rights reserved")
public class GlassComponent extends JComponent implements AWTEventListener {
	Window parentWindow;

	public GlassComponent() {
		super();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setOpaque(false);
		addMouseListener(createMouseListener());
	}

	/**
	 * An empty adapter is enough, because a component with a mouse listener becomes the mouse
	 * target and presses stop reaching the components beneath it.
	 */
	protected MouseListener createMouseListener() {
		return new MouseAdapter() {
		};
	}

	public void setVisible(boolean b) {
		if (b) {
			if (parentWindow == null)
				parentWindow = SwingUtilities.windowForComponent(this);
			// The key listener exists only while visible and is removed on hide, so a hidden glass
			// component leaves keyboard input alone.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		} else {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		}
		super.setVisible(b);
	}

	// EventListener : AWTEventListener
	// Consume all key events aimed at components within the parent
	public void eventDispatched(AWTEvent evt) {
		if (evt instanceof KeyEvent && evt.getSource() instanceof Component) {
			if (getParent().isAncestorOf((Component) evt.getSource())) {
				((KeyEvent) evt).consume();
			}
		}
	}

}
