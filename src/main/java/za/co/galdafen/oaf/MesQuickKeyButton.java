/*
 * Builds a button that takes its look from its Action. It shows the action's small icon or, if
 * there is none, an 18x16 icon drawn from the accelerator key stroke, with the key name in the
 * middle and small markers for Ctrl, Alt and Shift. The tooltip puts the action's short
 * description above the accelerator text in brackets. The disabled icon is a translucent copy of
 * whichever icon was chosen. The two fonts are created lazily in static fields, so every instance
 * shares them.
 */
package za.co.galdafen.oaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import za.co.galdafen.plaf.ImageUtils;

class MesQuickKeyButton extends JButton implements SwingConstants {

	/**
	 * The superclass constructor applies the Action through configurePropertiesFromAction; after
	 * that the button is made unable to take keyboard focus.
	 */
	public MesQuickKeyButton(Action action) {
		super(action);
		
		setFocusable(false);
	}
	
	/**
	 * Size of the generated key icon in pixels; every text and image offset in
	 * createIconFromKeyStroke is worked out against these two values.
	 */
	private static int WIDTH = 18;
	private static int HEIGHT = 16;
	private static int FONT_SIZE = 10;
	private static Font font = null;
	private static Font tinyFont = null;


	/**
	 * Replaces the superclass handling rather than extending it, so the action's name never
	 * becomes button text; only the icon, disabled icon, tooltip and enabled state come from the
	 * action. With neither a small icon nor an accelerator, the button ends up with no icon.
	 */
	@Override
	protected void configurePropertiesFromAction(Action action) {
		KeyStroke keyStroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
		Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
		if (icon == null) {
			icon = createIconFromKeyStroke(keyStroke);
		}
		setIcon(icon);
		setDisabledIcon(icon == null ? null : ImageUtils.createTranslucentIcon(icon));
		setToolTipText(createTooltipFromAction(action));
		setEnabled(action.isEnabled());
	}
	private String createTooltipFromAction(Action action) {
		String text = (String) action.getValue(Action.SHORT_DESCRIPTION);
		KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		// A description of Save with a Ctrl+S accelerator gives Save above the bracketed
		// accelerator text, aligned right; a null description or key stroke leaves that part
		// empty, but the brackets are still shown.
		text = String.format("<html><body align=\"right\">%s<br>[%s]</body></html>", (text == null ? "" : text), (keyStroke == null ? "" : getAcceleratorText(keyStroke)));
		return text;
	}

	private String getAcceleratorText(KeyStroke accelerator) {
		String acceleratorText = "";
		if (accelerator != null) {
			int modifiers = accelerator.getModifiers();
			// Any modifiers come first as the platform's modifier text followed by a plus sign,
			// and the key name is appended after it.
			if (modifiers > 0) {
				acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
				acceleratorText += "+";
			}

			int keyCode = accelerator.getKeyCode();
			// A key code of 0 means the key stroke was built from a typed character, so that
			// character is shown instead of a key name.
			if (keyCode != 0) {
				acceleratorText += KeyEvent.getKeyText(keyCode);
			} else {
				acceleratorText += accelerator.getKeyChar();
			}
		}
		return acceleratorText;
	}	

	/**
	 * Create an Icon from a KeyStroke - transparent background with black text
	 * describing the Key and Modifiers. Eg CTL
	 * 
	 * @param keyStroke the key stroke to describe
	 * @return the icon, or null if keyStroke is null
	 */
	private Icon createIconFromKeyStroke(KeyStroke keyStroke) {
		if (keyStroke == null) {
			return null;
		}

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();

		// A translucent image lets only the drawn text and the alt image show over the button
		// background.
		BufferedImage bufferedImage = gc.createCompatibleImage(WIDTH, HEIGHT, Transparency.TRANSLUCENT);
		Graphics2D g2 = bufferedImage.createGraphics();

		// which modifiers are set on the key stroke
		boolean ctrl = (keyStroke.getModifiers() & InputEvent.CTRL_DOWN_MASK) != 0;
		boolean alt = (keyStroke.getModifiers() & InputEvent.ALT_DOWN_MASK) != 0;
		boolean shift = (keyStroke.getModifiers() & InputEvent.SHIFT_DOWN_MASK) != 0;

		// main key text, keyStroke key code; if VK_UNDEFINED (which means
		// keyChar contains the char instead) we use that instead; we also limit
		// its length, as it can be arbitrarily long
		String mnemonic = keyStroke.getKeyCode() == KeyEvent.VK_UNDEFINED ? Character.toString(keyStroke.getKeyChar()) : KeyEvent.getKeyText(keyStroke.getKeyCode());
		// Names longer than four characters are cut to two, so Enter becomes En while Home stays
		// whole; this keeps the text inside the 18-pixel width.
		if (mnemonic.length() > 4) {
			mnemonic = mnemonic.substring(0, 2);
		}

		Image ctrlImage = null;
		Image altImage = null;
		Image shiftImage = null;

		if (alt) {
			altImage = Application.getInstance().getImage("alt.png");
		}

		int left = 0;
		// The alt image sits on the bottom edge. If Ctrl is also set, it is pushed to the right so
		// the ctl label can use the left side; otherwise it is centred.
		if (alt) {
			left = ctrl ? (WIDTH - altImage.getWidth(this)) : (WIDTH - altImage.getWidth(this)) / 2;
			g2.drawImage(altImage, left, HEIGHT - altImage.getHeight(this), null);
		}

		// set rendering hints & anti-aliasing
		RenderingHints desktopHints = (RenderingHints)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		// Where the toolkit supplies desktop text hints, they are applied so the small text is
		// drawn the way the desktop draws text.
		if (desktopHints != null)
			g2.addRenderingHints(desktopHints);

		// paint main key text (always)
		g2.setFont(getStandardFont());
		FontMetrics metrix = g2.getFontMetrics(getStandardFont());
		g2.setColor(Color.BLACK);
		// The key text is centred across the icon, with its baseline near the vertical middle: for
		// an ascent of 10, the baseline is 8 + 5 - 2 = 11.
		left = (WIDTH - metrix.stringWidth(mnemonic)) / 2;
		g2.drawString(mnemonic, left, HEIGHT / 2 + metrix.getAscent() / 2 - 2);

		g2.setFont(getTinyFont());
		metrix = g2.getFontMetrics();
		if (ctrl) {
			// The ctl label uses the bottom baseline, at the left edge when alt shares that row
			// and centred otherwise; shift is drawn along the top.
			left = alt ? 0 : (WIDTH - metrix.stringWidth("ctl")) / 2;
			g2.drawString("ctl", left, HEIGHT);
		}
		if (shift) {
			left = (WIDTH - metrix.stringWidth("shift")) / 2;
			g2.drawString("shift", left, metrix.getAscent() - 2);
		}
		
		// cleanup & return
		g2.dispose();

		if (ctrlImage != null) {
			ctrlImage.flush();
		}
		if (altImage != null) {
			altImage.flush();
		}
		if (shiftImage != null) {
			shiftImage.flush();
		}

		bufferedImage.flush();
		return new ImageIcon(bufferedImage);

	}

	/**
	 * Created on first use and kept in a static field, so every button reuses the same instance.
	 */
	private Font getStandardFont() {
		if (font == null) {
			font = new Font("Dialog", Font.PLAIN, FONT_SIZE);
		}
		return font;
	}

	private Font getTinyFont() {
		if (tinyFont == null) {
			tinyFont = new Font("Arial", Font.PLAIN, 7);
		}
		return tinyFont;
	}
}
