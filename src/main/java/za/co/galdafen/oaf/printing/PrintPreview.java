/*
 * Renders a Printable as a vertical column of page images on a gray panel, using the default
 * printer page size and either the document's own margins or 36-point margins. When the Printable
 * is a PrintableDocument, its page count is known and the panel is "virtual". It sizes itself for
 * every page, and paintComponent renders only the pages in the clip into a cached window of
 * images, reusing those already rendered. Otherwise every page is rendered up front until print
 * returns NO_SUCH_PAGE, and each page is added as a bordered PagePreview child.
 */
package za.co.galdafen.oaf.printing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import za.co.galdafen.reports.PrintableDocument;

/**
 * Print Preview
 */
@SuppressWarnings("serial")
final class PrintPreview extends JPanel {

	/** The default paper margin */
	private static final int DEFAULT_MARGIN = 36;
	private static final int BORDER_WIDTH = 1;
	private static final int SPACING = 5;

	private int width;
	private int height;
	private int pageCount;
	/**
	 * Set only on the known-page-count path; without it paintComponent draws nothing beyond the
	 * background.
	 */
	private boolean isVirtual = false;

	private Printable printable;
	private PageFormat format;

	/**
	 * images[i] holds page imageStart + i; an imageStart of -1 means nothing is cached yet.
	 */
	private BufferedImage images[] = new BufferedImage[0];
	private int imageStart = -1;

	/**
	 * Sizes of one page slot, used to map panel y coordinates to page numbers.
	 */
	private int previewWidth = 0;
	private int previewHeight = 0;

	/**
	 * Constructs a new print preview panel with the specified printable object
	 * @param printable the printable object
	 * @param numPages the number of pages (not used)
	 */
	public PrintPreview(Printable printable, int numPages) {
		setLayout(new GridBagLayout());
		setBackground(Color.GRAY);
		setPrintable(printable);
	}

	public final void setPrintable(Printable printable) {
		this.printable = printable;

		// use the default page format for the page width and height
		PrinterJob job = PrinterJob.getPrinterJob();
		// Paper sizes are in points (1/72 inch), so the 36-point default margin is half an inch.
		format = job.defaultPage();
		Paper paper = format.getPaper();
		width = (int) paper.getWidth();
		height = (int) paper.getHeight();
		// Discards images rendered for an earlier printable.
		images = new BufferedImage[0];

		Insets margin = null;
		if (printable instanceof PrintableDocument) {
			margin = ((PrintableDocument) printable).getMargin();
			pageCount = ((PrintableDocument) printable).getPageCount();
		} else {
			// -1 marks an unknown page count and selects the render-everything path below.
			pageCount = -1;
		}
		if (margin == null) {
			// default margin
			margin = new Insets(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
		}

		// For example, a 612x792 letter page with 36-point margins gives a 540x720 printable area
		// at (36,36).
		paper.setImageableArea(margin.left, margin.top, width
				- (margin.left + margin.right), height
				- (margin.top + margin.bottom));
		format.setPaper(paper);

		// Removes page panels left by an earlier printable.
		removeAll();

		// For example, a 612x792 page gives a slot of 612+2+10=624 by 792+5+2=799.
		previewWidth = width + 2 * BORDER_WIDTH + 2 * SPACING;
		previewHeight = height + SPACING + 2 * BORDER_WIDTH;
		if (pageCount == -1) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(5, 0, 5, 0);
			try {
				BufferedImage image;
				pageCount = 0;
				// A fresh image is made on each iteration so each page panel keeps its own image;
				// the one passed to the final NO_SUCH_PAGE call is dropped, and pageCount ends as
				// the number of pages added.
				for (image = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB); printable.print(
						image.getGraphics(), format, pageCount) != Printable.NO_SUCH_PAGE;
						image = new BufferedImage(width, height,
								BufferedImage.TYPE_INT_ARGB)) {
					pageCount++;
					JPanel pagePanel = new JPanel();
					pagePanel.setBorder(new LineBorder(Color.BLACK,
							BORDER_WIDTH));
					pagePanel.add(new PagePreview(image));
					add(pagePanel, gbc);
				}
			} catch (PrinterException e) {
				// A failure stops rendering, but pages already added stay.
				e.printStackTrace();
			}
		} else {
			// For example, 3 pages with slots of 799 give a height of 3*799+5=2402.
			setPreferredSize(new Dimension(previewWidth, previewHeight
					* pageCount + SPACING));
			isVirtual = true;
		}
		invalidate();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!isVirtual) {
			return;
		}
		Rectangle rect = g.getClipBounds();
		if (rect == null) {
			return;
		}

		// For example, a clip at y=1000 with height 500 and slots of 799 gives startPage 1 and
		// endPage min(pageCount-1, 1)=1.
		int startPage = rect.y / previewHeight;
		int endPage = Math.min(pageCount - 1, (rect.y + rect.height)
				/ previewHeight);
		Color oldColor = g.getColor();

		// Re-renders only when the visible range leaves the cached window; the cache is then
		// replaced by exactly the visible pages, reusing any that overlap.
		if (imageStart < 0 || endPage >= imageStart + images.length || startPage < imageStart) {
			BufferedImage[] newImages = new BufferedImage[endPage - startPage + 1];
			for (int i = 0; i < newImages.length; i++) {
				int page = startPage + i;
				int oldIdx = page - imageStart;
				if (oldIdx >= 0 && oldIdx < images.length) {
					newImages[i] = images[oldIdx];
				} else {
					newImages[i] = new BufferedImage(width, height,
							BufferedImage.TYPE_INT_ARGB);
					try {
						printable.print(newImages[i].getGraphics(), format,
								page);
					} catch (PrinterException e) {
						// A page that fails stays a blank transparent image and is drawn over
						// white.
						e.printStackTrace();
					}
				}
			}
			images = newImages;
			imageStart = startPage;
		}
		for (int page = startPage; page <= endPage; page++) {
			drawPage(g, page, rect);
		}
		g.setColor(oldColor);
	}

	private void drawPage(Graphics g, int page, Rectangle clip) {
		// Y coordinate of the page image inside the panel: slot start plus border plus spacing.
		int top = page * previewHeight + BORDER_WIDTH + SPACING;
		int bottom = top + height;
		top = Math.max(top, clip.y);
		bottom = Math.min(bottom, (int) clip.getMaxY());

		if (top >= bottom) {
			return;
		}
		Rectangle pageClip = new Rectangle(0, top, width, bottom - top);
		// Shifts the visible part into the page image's own coordinates.
		pageClip.translate(0, -(page * previewHeight + BORDER_WIDTH + SPACING));

		g.setColor(Color.BLACK);
		g.translate(SPACING, page * previewHeight);
		// The rectangle is one pixel larger on each side than the image, which is drawn one border
		// width inside it.
		g.drawRect(0, SPACING, width + 1, height + 1);
		g.translate(BORDER_WIDTH, BORDER_WIDTH + SPACING);
		g.drawImage(images[page - imageStart], 0, pageClip.y, width, pageClip.y
				+ pageClip.height, 0, pageClip.y, width, pageClip.y
				+ pageClip.height, Color.WHITE, this);
		// Undoes both translations so the next page is positioned from the panel's origin.
		g.translate(-BORDER_WIDTH, -(BORDER_WIDTH + SPACING));
		g.translate(-SPACING, -page * previewHeight);
	}
}
