package za.co.galdafen.plaf;

import java.awt.Color;

import javax.swing.UIManager;

import za.co.galdafen.utils.Copyright;

/**
 * Colour helpers of the look and feel.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesGraphicsUtils {

	private MesGraphicsUtils() {
	}

	/**
	 * @return the colour moved towards white by the fraction
	 */
	public static Color lighten(Color color, float fraction) {
		return new Color(lighten(color.getRed(), fraction), lighten(color.getGreen(), fraction),
				lighten(color.getBlue(), fraction), color.getAlpha());
	}

	private static int lighten(int component, float fraction) {
		return Math.min(255, Math.round(component + (255 - component) * fraction));
	}

	public static Color darker(Color color) {
		return color.darker();
	}

	/**
	 * @return the background of dimmed values
	 */
	public static Color getDimBackground() {
		return UIManager.getColor("control");
	}
}
