/*
 * A label UI that computes the preferred size with the standard icon-and-text layout, then raises
 * each dimension to at least a configured minimum. A positive minimum in a direction also bounds
 * the layout area in that direction. A zero minimum leaves that direction unbounded and
 * unconstrained.
 */
package za.co.galdafen.oaf.components;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import za.co.galdafen.plaf.MesLabelUI;

final class MinSizeLabelUI extends MesLabelUI {

  private Dimension minimumSize;
  
  public MinSizeLabelUI(Dimension minimumSize) {
    super();
    this.minimumSize = minimumSize;
  }
  
  /**
   * These scratch rectangles are static and shared by every instance. getPreferredSize therefore
   * depends on calls not overlapping, as on the single event dispatch thread.
   */
  private static final Rectangle iconR = new Rectangle();
  private static final Rectangle textR = new Rectangle();
  private static final Rectangle viewR = new Rectangle();
  private static final Insets viewInsets = new Insets(0, 0, 0, 0);

  @Override
  public Dimension getPreferredSize(JComponent c) {
    JLabel label = (JLabel) c;
    String text = label.getText();
    Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
    Insets insets = label.getInsets(viewInsets);
    Font font = label.getFont();

    int dx = insets.left + insets.right;
    int dy = insets.top + insets.bottom;

    // With nothing to draw, or text without a font, the size is just the insets. With an icon but
    // no usable text, it is the icon plus insets. Only the remaining case runs the full layout.
    if ((icon == null) && (text == null) || (text != null) && (font == null)) {
      return checkMinimum(new Dimension(dx, dy));
    }
    else if ((text == null) || ((icon != null) && (font == null))) {
      return checkMinimum(new Dimension(icon.getIconWidth() + dx, icon.getIconHeight() + dy));
    }
    else {
      FontMetrics fm = label.getFontMetrics(font);

      iconR.x = iconR.y = iconR.width = iconR.height = 0;
      textR.x = textR.y = textR.width = textR.height = 0;
      viewR.x = dx;
      viewR.y = dy;
      // A positive minimum width becomes the layout width, so layoutCL may clip longer text to fit
      // it. Otherwise Short.MAX_VALUE leaves the width effectively unbounded.
      viewR.width = (minimumSize.width > 0) ? minimumSize.width : Short.MAX_VALUE;
      viewR.height = (minimumSize.height > 0) ? minimumSize.height : Short.MAX_VALUE;

      layoutCL(label, fm, text, icon, viewR, iconR, textR);

      // The result is the bounding box of the icon and text rectangles; the insets are added
      // afterwards.
      int x1 = Math.min(iconR.x, textR.x);
      int x2 = Math.max(iconR.x + iconR.width, textR.x + textR.width);
      int y1 = Math.min(iconR.y, textR.y);
      int y2 = Math.max(iconR.y + iconR.height, textR.y + textR.height);

      Dimension rv = new Dimension(x2 - x1, y2 - y1);

      rv.width += dx;
      rv.height += dy;
      return checkMinimum(rv);
    }
  }
  
  private Dimension checkMinimum(Dimension dim) {
    // Example: a computed size of (40,18) with a minimum of (100,0) becomes (100,18).
    dim.width = Math.max(dim.width, minimumSize.width);
    dim.height = Math.max(dim.height, minimumSize.height);
    return dim;
  }
  
  public void setMinimumSize(Dimension minSize) {
    // A copy is stored, so later changes to the caller's Dimension do not alter this UI's minimum.
    minimumSize = new Dimension(minSize);
  }
  
}
