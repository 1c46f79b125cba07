/*
 * Paints a Swing border with a gradient title bar across the top, slightly rounded at its upper
 * corners, and a faint outline around the rest of the component. It can also draw an optional
 * title inside the bar. The insets reserve 20 pixels on top (TITLE_HEIGHT plus 2) and 3 on each
 * other side, so the content sits below the bar. The gradient colours come from look-and-feel
 * defaults through getColor1 and getColor2, swapped for right-to-left components. The title font
 * and colour also come from UIManager. paintBorder restores the paint and composite it changes
 * before drawing the text.
 */
package za.co.galdafen.oaf.components.border;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import za.co.galdafen.plaf.MesUtils;

public class TitleBorder extends AbstractBorder
{

	/**
	 * Height in pixels of the filled title bar; the top inset adds 2 to it.
	 */
	protected final static int TITLE_HEIGHT = 18;
	private String title;

	public TitleBorder()
	{
		super();
	}
	
	public TitleBorder(String title)
	{
		super();
		this.title = title;
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets)
	{
		// Fills the caller's Insets in place with the same 20/3/3/3 values that the one-argument
		// overload returns, so the two overloads must be changed together.
		insets.top = TITLE_HEIGHT + 2;
		insets.bottom = 3;
		insets.right = 3;
		insets.left = 3;
		return insets;
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		return new Insets(20, 3, 3, 3);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Graphics2D g2d = (Graphics2D) g;

		Paint oldPaint = g2d.getPaint();

		// The gradient runs from (0, width/2) to (width, TITLE_HEIGHT). Left-to-right components
		// start with getColor1 and end with getColor2, and right-to-left components get the
		// reverse, so the shading mirrors.
		GradientPaint gradient = new GradientPaint(0, width / 2,
					c.getComponentOrientation().isLeftToRight() ? getColor1() : getColor2(),
							width, TITLE_HEIGHT,
							c.getComponentOrientation().isLeftToRight() ? getColor2() : getColor1());

		// turn on better rendering
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setPaint(gradient);
		// The rounded rectangle is only twice the corner radius tall, so just its top corners show
		// rounding. The fillRect then covers y = 3 to 18 with square corners, giving an 18-pixel
		// bar with rounded top corners.
		g.fillRoundRect(0, 0, width, getRoundHeight() * 2, getRoundHeight(), getRoundHeight());
		g2d.fillRect(0, getRoundHeight(), width, TITLE_HEIGHT - getRoundHeight());

		Composite oldComposite = g2d.getComposite();
		// The outline is drawn at 30% opacity with the gradient still active. It starts on the
		// bar's last row (y = 17), and its height of height - 18 puts the bottom edge at height -
		// 1.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		g2d.drawRect(0, TITLE_HEIGHT - 1, width - 1, height - TITLE_HEIGHT);
		
		// Restoring the composite and paint here means the title text below is drawn fully opaque.
		g2d.setComposite(oldComposite);
		
		g2d.setPaint(oldPaint);

		if (title != null)
		{
			g2d.setFont(UIManager.getFont("TaskPane.titleFont"));
			JComponent comp = (JComponent) c;
			FontMetrics fm = MesUtils.getFontMetrics(comp, g);

			// place and clip the text
			Rectangle viewR = new Rectangle(width - (TitleBorder.TITLE_HEIGHT - 8 + getRoundHeight() * 2),
								TitleBorder.TITLE_HEIGHT);
			Rectangle iconR = new Rectangle();
			Rectangle textR = new Rectangle();

			// Lays out the title with no icon, left-aligned and vertically centred in viewR. Text
			// too wide for the area comes back truncated with an ellipsis, and its bounds are
			// written into textR.
			String clippedText = SwingUtilities.layoutCompoundLabel(fm, title, null,
									SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.CENTER,
									viewR,
									iconR, textR, 0);

			// Shifts the text 13 pixels right (10 plus the corner radius 3); the baseline sits one
			// ascent below textR's top.
			int textX = textR.x + (TitleBorder.TITLE_HEIGHT - 8) + getRoundHeight();
			int textY = textR.y + fm.getAscent();

			g2d.setColor(UIManager.getColor("TaskPane.titleForeground"));
			MesUtils.drawString(comp, g, clippedText, textX, textY);
		}
		
	}

	/**
	 * Corner arc size, and half the height of the rounded top strip drawn in paintBorder.
	 */
	private int getRoundHeight()
	{
		return 3;
	}

	/**
	 * Starting gradient colour for left-to-right components; subclasses can override it to change
	 * the bar's shading.
	 */
	protected Color getColor1()
	{
		return UIManager.getColor("secondary");
	}

	protected Color getColor2()
	{
		return UIManager.getColor("primary");
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
