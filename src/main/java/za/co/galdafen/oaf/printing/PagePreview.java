/*
 * Panel that shows one pre-rendered page image at its natural size. Its preferred size equals the
 * image's dimensions. paint copies only the clip rectangle from the image, at the same
 * coordinates, and fills transparent pixels with white.
 */
package za.co.galdafen.oaf.printing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class PagePreview extends JPanel {
	private BufferedImage printImage;
	private int width;
	private int height;

	public PagePreview(BufferedImage printImage) {
		this.printImage = printImage;
		width = printImage.getWidth();
		height = printImage.getHeight();
		setPreferredSize(new Dimension(width, height));
	}

	@Override
	public void paint(Graphics g) {
		Rectangle clipRect = g.getClipBounds();
		g.drawImage(printImage, clipRect.x, clipRect.y, (int) clipRect
				.getMaxX(), (int) clipRect.getMaxY(), clipRect.x, clipRect.y,
				(int) clipRect.getMaxX(), (int) clipRect.getMaxY(), Color.WHITE,
				this);
	}

}
