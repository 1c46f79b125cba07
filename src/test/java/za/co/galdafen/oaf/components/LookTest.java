/*
 * Paints Swing controls off screen and checks their pixels and properties after the application
 * has been started once for the whole class. Each control is built or painted inside a
 * TestSupport.onEdt callable, and the returned image or value is then checked on the test thread.
 * The tests cover four things: the theme chooser must set the UIManager colour "primary", value
 * label highlights must give distinct backgrounds, updateUI must not pile up listeners, and
 * tristate icons must differ per state.
 */
package za.co.galdafen.oaf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import za.co.galdafen.oaf.TestSupport;
import za.co.galdafen.oaf.components.TristateCheckBox.State;

/**
 * P7 and L10: the look and feel's colours reach the controls that paint with them.
 */
public class LookTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startApplication();
	}

	/**
	 * Widens the component to its preferred width plus 40 and fixes the height at 24, so row 12,
	 * which the tests probe, is the vertical middle. It then lays out and paints into an RGB
	 * image.
	 */
	private static BufferedImage paint(final JComponent component) throws Exception {
		return TestSupport.onEdt(new Callable<BufferedImage>() {
			public BufferedImage call() {
				component.setSize(component.getPreferredSize().width + 40, 24);
				component.doLayout();
				BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				component.paint(g);
				g.dispose();
				return image;
			}
		});
	}

	@Test
	public void theThemeChooserAppliesTheClickedTheme() throws Exception {
		MesThemeChooser chooser = TestSupport.onEdt(new Callable<MesThemeChooser>() {
			public MesThemeChooser call() {
				return new MesThemeChooser();
			}
		});
		// Every child is cast to JButton, so any other kind of child fails the test with a
		// ClassCastException.
		for (int i = chooser.getComponentCount() - 1; i >= 0; i--) {
			final JButton swatch = (JButton) chooser.getComponent(i);
			Color chosen = swatch.getBackground();
			TestSupport.onEdt(new Callable<Void>() {
				public Void call() {
					swatch.doClick();
					return null;
				}
			});
			// The click ran inside onEdt, whose result the test waited for, so its effect on
			// UIManager is already visible here.
			assertEquals(chosen, UIManager.getColor("primary"));
		}
	}

	@Test
	public void aValueLabelPaintsEachHighlightInItsOwnBackground() throws Exception {
		Set<Integer> backgrounds = new HashSet<Integer>();
		// Pixel (2, 12) sits just inside the left edge on the middle row; equal colours collapse
		// in the set, so three entries mean three different backgrounds.
		for (int highlight : new int[] { ValueLabel.HIGHLIGHT_DIM, ValueLabel.HIGHLIGHT_NORMAL, ValueLabel.HIGHLIGHT_BRIGHT }) {
			ValueLabel label = new ValueLabel("1234.50");
			label.setHighlight(highlight);
			backgrounds.add(paint(label).getRGB(2, 12));
		}
		assertEquals(3, backgrounds.size());
		ValueLabel label = new ValueLabel("1234.50");
		// Two updateUI calls must leave the listener count unchanged, so reinstalling the UI must
		// not add a listener each time.
		int listeners = label.getPropertyChangeListeners().length;
		label.updateUI();
		label.updateUI();
		assertEquals(listeners, label.getPropertyChangeListeners().length);
	}

	@Test
	public void aTitleBarPaintsItsGradientAndTitle() throws Exception {
		BufferedImage image = paint(new TitleBar("Accounts"));
		// The ends of the middle row at x = 1 and width - 2 must differ for a gradient, and the
		// left end must not be black.
		assertNotEquals(image.getRGB(1, 12), image.getRGB(image.getWidth() - 2, 12));
		assertFalse(new Color(image.getRGB(1, 12)).equals(Color.BLACK));
	}

	@Test
	public void aMinSizeLabelIsNeverSmallerThanItsMinimum() {
		// A one-character text is far smaller than 120 by 30, so only the minimum can make the
		// preferred size reach it.
		MinSizeLabel label = new MinSizeLabel(120, 30);
		label.setText("x");
		Dimension size = label.getPreferredSize();
		assertTrue(size.width >= 120 && size.height >= 30);
	}

	@Test
	public void aTristateCheckBoxPaintsEachStateDifferently() throws Exception {
		Set<String> marks = new HashSet<String>();
		// Each state's icon is painted at its own size, and its middle row is turned into a
		// comma-separated string of RGB values; three distinct strings are required.
		for (final State state : State.values()) {
			BufferedImage image = TestSupport.onEdt(new Callable<BufferedImage>() {
				public BufferedImage call() {
					TristateCheckBox box = new TristateCheckBox("Paid", state);
					Icon icon = box.getIcon();
					BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics2D g = image.createGraphics();
					icon.paintIcon(box, g, 0, 0);
					g.dispose();
					return image;
				}
			});
			StringBuilder pixels = new StringBuilder();
			for (int x = 0; x < image.getWidth(); x++)
				pixels.append(image.getRGB(x, image.getHeight() / 2)).append(',');
			marks.add(pixels.toString());
		}
		assertEquals(3, marks.size());
	}
}
