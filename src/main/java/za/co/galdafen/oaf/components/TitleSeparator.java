/*
 * A section heading: a bold title at the left with a thin gradient line filling the rest of the
 * width. The line fades from the foreground colour into the background colour, and setForeground
 * gives one colour to both the label and the line.
 */
package za.co.galdafen.oaf.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import za.co.galdafen.utils.Copyright;

@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class TitleSeparator extends JPanel {
	
	private static final class HorizontalLine extends JComponent {
		public HorizontalLine() {
			super();
			setOpaque(false);
		}
			
		/**
		 * Draws a one-pixel line shaded from the foreground toward the background colour. It then
		 * restores the colour, paint and antialiasing hints it changed, so later painting on the
		 * same Graphics is unaffected.
		 */
		protected void paintComponent(final Graphics g) {
			// save the colour and set it to the background colour
			final Color oldColor = g.getColor();
			g.setColor(getBackground());
			
			final Graphics2D g2d = (Graphics2D)g;
			final Object hint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			final Object textHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
			final Color color1 = getForeground();
			final Color color2 = getBackground();
			
			final Paint oldPaint = g2d.getPaint();
			final GradientPaint gradient = new GradientPaint(0, 0, color1, getWidth(), getHeight(), color2);
						
			// At a height of 9 the line is drawn on row 4.
			final int y = getHeight() / 2;
			g2d.setPaint(gradient);
			g2d.fillRect(0, y, getWidth(), 1);
	
			// restore the original paint
			g2d.setPaint(oldPaint);
			
			super.paintComponent(g2d);
			
			// restore the original rendering hints
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textHint);
			
			// restore the colour values
			g.setColor(oldColor);
		}
	}
	
	private final JLabel titleLabel = new JLabel();
	private String title;
	private HorizontalLine horizontalLine;

	public TitleSeparator() {
		this(null);
	}
	
	public TitleSeparator(String title) {
		setLayout(new BorderLayout(3, 3));
		setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		
		this.title = title;
		setOpaque(false);
		
		titleLabel.setHorizontalAlignment(JLabel.LEFT);
		if (title != null) {
			setTitle(title);
		}
		add(titleLabel, BorderLayout.WEST);
		
		horizontalLine = new HorizontalLine();
		add(horizontalLine, BorderLayout.CENTER);
		
		// the title label and the line take the primary text colour
		setForeground(UIManager.getColor("primaryText"));
	}
	
	/**
	 * Final because the constructor calls it. The null checks cover calls made while JPanel's own
	 * constructor installs look-and-feel colours, which runs before this class's fields are set.
	 */
	public final void setForeground(Color fg) {
		super.setForeground(fg);
		if (titleLabel != null) {
			titleLabel.setForeground(fg);
		}
		if (horizontalLine != null) {
			horizontalLine.setForeground(fg);
		}
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		// The title goes unescaped inside HTML bold tags, so markup in it is rendered; a null
		// title shows as the text null.
		titleLabel.setText("<html><b>" + title + "</b></html>");
	}
}
