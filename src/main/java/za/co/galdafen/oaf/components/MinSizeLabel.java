package za.co.galdafen.oaf.components;

import java.awt.Dimension;

import javax.swing.JLabel;

import za.co.galdafen.utils.Copyright;

/**
 * A modified JLabel with the ability to specify a minimum size.
 * The minimum size has to be non-zero in at least one direction. The implementation simply sets
 * zero direction directions to Short.MAX_VALUE. This implementation will never be smaller then
 * the minimum size in any direction.  
 * 
 */
@Copyright("2007 Sample Vendor. All rights reserved")
public class MinSizeLabel extends JLabel {

  private Dimension minimumPreferredSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
  
  public MinSizeLabel(Dimension minSize) {
    super();
    // JLabel's constructor calls updateUI before this class's fields are initialised, so the UI
    // built then got null. The real size must be pushed into it here.
    minimumPreferredSize = new Dimension(minSize);
    ((MinSizeLabelUI) getUI()).setMinimumSize(minimumPreferredSize);
  }
  
  public MinSizeLabel(int w, int h) {
    super();
    minimumPreferredSize = new Dimension(w, h);
    ((MinSizeLabelUI) getUI()).setMinimumSize(minimumPreferredSize);
  }
  
  @Override
  public void updateUI() {
    // A fresh UI is built on every look-and-feel change, so the minimum size survives theme
    // switches.
    setUI(new MinSizeLabelUI(minimumPreferredSize));
  }
  
}
