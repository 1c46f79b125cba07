package za.co.galdafen.plaf;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

import za.co.galdafen.utils.Copyright;

/**
 * The look and feel of the framework: Metal, with the colours of the first
 * default theme under the keys "primary", "secondary", "tertiary",
 * "primaryText" and "secondaryText".
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class MesLookAndFeel extends MetalLookAndFeel {

	public MesLookAndFeel() {
		super();
	}

	public String getName() {
		return "Mes";
	}

	public String getID() {
		return "Mes";
	}

	public String getDescription() {
		return "The look and feel of the Office Application Framework";
	}

	public UIDefaults getDefaults() {
		UIDefaults table = super.getDefaults();
		MesTheme.getDefaultThemes()[0].putColors(table);
		table.put("TaskPane.titleFont", new FontUIResource(table.getFont("Label.font").deriveFont(Font.BOLD)));
		table.put("TaskPane.titleForeground", new ColorUIResource(table.getColor("secondaryText")));
		return table;
	}
}
