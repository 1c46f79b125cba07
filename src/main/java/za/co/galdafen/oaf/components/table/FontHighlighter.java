/*
 * SwingX highlighter that gives the renderer a fixed font and returns the same renderer; with no
 * predicate given, it applies to every cell it decorates.
 */
package za.co.galdafen.oaf.components.table;

import java.awt.Component;
import java.awt.Font;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;

import za.co.galdafen.utils.Copyright;

/**
 * Sets the font of the renderer.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class FontHighlighter extends AbstractHighlighter {

	private final Font font;

	public FontHighlighter(Font font) {
		this.font = font;
	}

	@Override
	protected Component doHighlight(Component renderer, ComponentAdapter adapter) {
		renderer.setFont(font);
		return renderer;
	}
}
