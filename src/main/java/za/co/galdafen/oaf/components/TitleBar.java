/*
 * Draws a header strip as a gradient with rounded top corners, with a title label in the centre
 * and a toolbar at the trailing end. The label is created lazily and takes its colour and font
 * from UIManager keys. Tools go onto the toolbar as plain or toggle buttons.
 */
package za.co.galdafen.oaf.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class TitleBar extends JComponent {
	
	private String title;
	private JLabel titleLabel = null;
	private MToolbar toolBar;
	
	public TitleBar() {
		this(null);
	}

	public TitleBar(String title) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 3));
		setFocusable(false);
		setOpaque(false);
		if (title != null) {
			setTitle(title);
		}
		
		add(getTitleLabel(), BorderLayout.CENTER);
		
		toolBar = new MToolbar();
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		toolBar.setFocusable(false);
		toolBar.setBorder(null);
		add(toolBar, BorderLayout.EAST);
	}
	
	/**
	 * The constructor always creates the label here, through setTitle or the add call. The
	 * updateUI override re-applies the colour and font after each look-and-feel change.
	 */
	protected JLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new MinSizeLabel(100, 19) {
				public void updateUI() {
					super.updateUI();
					setForeground(UIManager.getColor( "secondaryText"));
					setFont(UIManager.getFont( "TaskPane.titleFont"));
				}
			};
			
			titleLabel.setHorizontalAlignment(JLabel.LEFT);
			titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
			titleLabel.setFont(UIManager.getFont( "TaskPane.titleFont"));
		}
	
		return titleLabel;
	}
	
	public void setHorizontalAlignment(int alignment) {
		titleLabel.setHorizontalAlignment(alignment);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		getTitleLabel().setText(title);
	}
	
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		// The colours swap with orientation, so getColor1 always sits at the leading edge.
		GradientPaint gradient = new GradientPaint(0, getWidth() / 2, 
			getComponentOrientation().isLeftToRight() ? getColor1() : getColor2(), getWidth(), getHeight(), 
			getComponentOrientation().isLeftToRight() ? getColor2() : getColor1()
		);

		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setPaint(gradient);
		// Only the top corners are rounded. The round rect is 2 * 3 = 6 pixels tall with a 3-pixel
		// arc, and the plain rect from y = 3 down covers its lower corners. At height 24 these
		// span 0 to 6 and 3 to 24.
		g.fillRoundRect(0, 0, getWidth(), getRoundHeight() * 2, getRoundHeight(), getRoundHeight());
		g.fillRect(0, getRoundHeight(), getWidth(), getHeight() - getRoundHeight());

		g2d.setPaint(oldPaint);
	}

	private int getRoundHeight() {
		return 3;
	}
	
	protected Color getColor1() {
		return UIManager.getColor("secondary");
	}

	protected Color getColor2() {
		return UIManager.getColor("primary");
	}
	
	public AbstractButton addTool(Action action) {
		return addTool(action, false);
	}
	
	public void addSeparator() {
		toolBar.addSeparator();
	}
	
	/**
	 * Any value under SELECTED_KEY makes the action a toggle. Buttons never take focus and hide
	 * the action's text unless showButtonText is true.
	 */
	public AbstractButton addTool(Action action, boolean showButtonText) {
		AbstractButton ret = null;
		if (action.getValue(Action.SELECTED_KEY) == null) {
			ret = toolBar.add(action);
		} else {
			ret = toolBar.addToggle(action);
		}
		ret.setFocusable(false);
		ret.setHideActionText(!showButtonText);
		return ret;
	}
}
