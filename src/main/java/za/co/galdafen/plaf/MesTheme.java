/*
 * Holds five colours per theme and writes them as ColorUIResource values under the keys "primary",
 * "secondary", "tertiary", "primaryText" and "secondaryText". Four fixed themes exist. applyTheme
 * writes into the live UIManager defaults and then refreshes a frame's component tree so that its
 * UIs pick up the colours.
 */
package za.co.galdafen.plaf;

import java.awt.Color;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import za.co.galdafen.utils.Copyright;

/**
 * A colour theme of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesTheme {

	private static final MesTheme[] DEFAULT_THEMES = new MesTheme[] {
		new MesTheme(new Color(49, 106, 197), new Color(198, 214, 247), new Color(236, 242, 253), new Color(16, 42, 96), new Color(0, 36, 104)),
		new MesTheme(new Color(62, 128, 64), new Color(204, 230, 196), new Color(240, 248, 236), new Color(24, 60, 26), new Color(20, 64, 22)),
		new MesTheme(new Color(112, 112, 128), new Color(216, 216, 226), new Color(244, 244, 248), new Color(48, 48, 64), new Color(40, 40, 56)),
		new MesTheme(new Color(150, 92, 40), new Color(238, 218, 192), new Color(250, 244, 234), new Color(72, 40, 12), new Color(80, 44, 12))
	};

	private final Color primary;
	private final Color secondary;
	private final Color tertiary;
	private final Color primaryText;
	private final Color secondaryText;

	private MesTheme(Color primary, Color secondary, Color tertiary, Color primaryText, Color secondaryText) {
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
	}

	public static MesTheme[] getDefaultThemes() {
		// Only the array is copied, so callers can reorder it without touching the shared list.
		// The themes inside are the same objects.
		return DEFAULT_THEMES.clone();
	}

	public Color getPrimaryColor() {
		return primary;
	}

	/**
	 * Makes this the theme of the look and feel and repaints the frame in it.
	 */
	public void applyTheme(JFrame frame) {
		putColors(UIManager.getDefaults());
		// With a null frame only the defaults change, and components already on screen keep their
		// current UIs.
		if (frame != null)
			SwingUtilities.updateComponentTreeUI(frame);
	}

	void putColors(Map<Object, Object> table) {
		table.put("primary", new ColorUIResource(primary));
		table.put("secondary", new ColorUIResource(secondary));
		table.put("tertiary", new ColorUIResource(tertiary));
		table.put("primaryText", new ColorUIResource(primaryText));
		table.put("secondaryText", new ColorUIResource(secondaryText));
	}
}
