package za.co.galdafen.plaf;

import java.awt.Color;

import za.co.galdafen.utils.Copyright;

/**
 * Colours of the look and feel that have no UIManager key.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class LafManager {

	/** The background of hint bubbles. */
	public static Color hintColor = new Color(255, 255, 225);

	private static final Color CELL_SHADING_COLOR = new Color(238, 242, 248);

	private LafManager() {
	}

	/**
	 * @return the background of alternate table rows
	 */
	public static Color getCellShadingColor() {
		return CELL_SHADING_COLOR;
	}
}
