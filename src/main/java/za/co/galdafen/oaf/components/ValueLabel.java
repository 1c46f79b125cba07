package za.co.galdafen.oaf.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import za.co.galdafen.plaf.MesBorders;
import za.co.galdafen.plaf.MesGraphicsUtils;
import za.co.galdafen.plaf.MesUtils;

/**
 * A highlighting {@link javax.swing.JLabel} for field values and search results with dimming or highlighting elements. The highlighting color may also be overridden if necessary. The label is non-focusable.
 * 
 */
public class ValueLabel extends JLabel {

 /**
  * Highlight levels. Any value other than DIM, NORMAL or BRIGHT, including NONE, falls back to the
  * plain Label colours.
  */
 public static final int HIGHLIGHT_NONE = -1;
 public static final int HIGHLIGHT_DIM = 0;
 public static final int HIGHLIGHT_NORMAL = 1;
 public static final int HIGHLIGHT_BRIGHT = 2;

 private static final class ValueLabelUI extends ComponentUI implements PropertyChangeListener {

  /**
   * Bright red highlight background
   */
  private static final Color HILITE = new Color(205,16,0);
  private static final Rectangle EMPTY_RECTANGLE = new Rectangle( 0, 0, 0, 0 );
  public static final int PADDING = 2; 
  /**
   * These static rectangles are scratch space shared by every ValueLabel. Their contents hold only
   * until the next layout call on any label.
   */
  private static final Rectangle iconR = new Rectangle( EMPTY_RECTANGLE );
  private static final Rectangle viewR = new Rectangle( EMPTY_RECTANGLE );
  private static final Rectangle textR = new Rectangle( EMPTY_RECTANGLE );
  private static final Insets viewInsets = new Insets( 0, 0, 0, 0 );
  /**
   * layout() writes these rectangles, and paint() and getBaseline() read them straight afterwards.
   */
  private static final java.awt.Rectangle paintIconR = new java.awt.Rectangle();
  private static final java.awt.Rectangle paintViewR = new java.awt.Rectangle();
  private static final java.awt.Rectangle paintTextR = new java.awt.Rectangle();
  private static final java.awt.Insets paintViewInsets = new java.awt.Insets( 0, 0, 0, 0 );
  
  public static ComponentUI createUI(JComponent c) {
   return new ValueLabelUI();
  }

  @Override
  public void installUI( JComponent c )
  {
     installDefaults( (ValueLabel)c );
     installComponents( (ValueLabel)c );
     c.addPropertyChangeListener(this);
  }

  @Override
  public void uninstallUI( JComponent c )
  {
     c.removePropertyChangeListener(this);
  }

  /**
   * Installs the HTML renderer for the label text.
   * 
   */
  protected void installComponents( ValueLabel c ) {
     BasicHTML.updateRenderer( c, c.getText() );
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
     String name = e.getPropertyName();
     // Only these properties change how the HTML view renders, so only they rebuild it.
     if (name.equals("text") || name.equals("font") || name.equals("foreground")) {
        // remove the old html view client property if one
        // existed, and install a new one if the text installed
        // into the JLabel is html source.
        ValueLabel lbl = ((ValueLabel) e.getSource());
        BasicHTML.updateRenderer(lbl, lbl.getText());
     }
  }

  protected void installDefaults( ValueLabel c )
  {
		Font f = c.getFont();
		// Font and foreground are replaced only when unset or supplied by the look and feel, so
		// values set by the application survive.
		if (f == null || f instanceof UIResource) {
			c.setFont(UIManager.getFont("Label.font"));
		}
		Color color = c.getForeground();
		if (color == null || color instanceof UIResource) {
			// Disabled labels draw text in their background colour lightened by 0.1, not in the
			// highlight colour.
			color = c.isEnabled() ? getHighlightForeground(c.getHighlight()) : MesGraphicsUtils.lighten(c.getBackground(), 0.1f);
			c.setForeground(new ColorUIResource(color));
		}
	}

  @Override
  public void paint( Graphics g, JComponent c )
  {
		final ValueLabel label = (ValueLabel) c;
		final String text = label.getText();
		final Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();

		final FontMetrics fm = MesUtils.getFontMetrics(label, g);
		
		// This must run before any use of paintViewR, paintTextR or paintIconR below, because it
		// fills them.
		final String clippedText = layout( label, fm, c.getWidth(), c.getHeight() );

		final Color backgroundColor = label.getBackground();
		// A foreground set by the application is kept, as installDefaults keeps it.
		final boolean ownForeground = !(label.getForeground() instanceof UIResource);
		final Color foregroundColor = ownForeground ? label.getForeground() : label.isEnabled() ? getHighlightForeground(label.getHighlight()) : MesGraphicsUtils.lighten(backgroundColor, 0.1f);
		g.setColor(backgroundColor);
		final Insets insets = label.getInsets( paintViewInsets );
		// The fill spans the full inner width but only the view height, which already excludes the
		// top and bottom insets.
		g.fillRect( insets.left, insets.top, c.getWidth() - (insets.left + insets.right), paintViewR.height );

		if (icon != null) {
			icon.paintIcon(c, g, paintIconR.x, paintIconR.y);
		}

		g.setColor(foregroundColor);
		// Changing the foreground fires "foreground", so propertyChange rebuilds the HTML view
		// with this colour before it is fetched below. ColorUIResource keeps it replaceable by
		// installDefaults.
		if (!ownForeground)
			label.setForeground(new ColorUIResource(foregroundColor));
		if (text != null) {
			final View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.paint( g, paintTextR );
			} else {
				final int textX = paintTextR.x;
				// drawString takes a baseline, so the y value is the text top plus the ascent.
				final int textY = paintTextR.y + fm.getAscent();

				MesUtils.drawString(label, g, clippedText, textX, textY );
			}
		}
	}

  /**
   * Layout label
   */
  private String layout( ValueLabel label, FontMetrics fm, int width, int height )
  {
     Insets insets = label.getInsets( paintViewInsets );
     String text = label.getText();

     // PADDING of 2 is applied on each side. For example, width 100 with insets of 1 gives x = 3
     // and width 94.
     paintViewR.x = insets.left + PADDING;
     paintViewR.y = insets.top;
     paintViewR.width = width - (insets.left + insets.right) - (PADDING * 2);
     paintViewR.height = height - (insets.top + insets.bottom);
     
     // The output rectangles are reset so layoutCL starts from zero and leaves no values from an
     // earlier label.
     paintIconR.height = paintTextR.height = 0;
     paintIconR.width = paintTextR.width = 0;
     paintIconR.y = paintTextR.y = 0;
     paintIconR.x = paintTextR.x = 0;
     
     return layoutCL( label, fm, text, label.getIcon(), paintViewR, paintTextR, paintIconR );
  }

  @Override
  public Dimension getPreferredSize( JComponent c )
  {
     ValueLabel label = (ValueLabel)c;
     String text = label.getText();
     Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
     Insets insets = label.getInsets(viewInsets);
     Font font = label.getFont();
     
     // The extra 4 equals PADDING on both sides, matching layout().
     final int dx = insets.left + insets.right + 4;
     final int dy = insets.top + insets.bottom;

     // An empty or null text with an icon sizes to the icon plus insets.
     if (((text == null) || (text.length() == 0)) && (icon != null)) {
        // if there is no text but an icon, the icon
        // alone determines the size
        return new Dimension( icon.getIconWidth() + dx, icon.getIconHeight() + dy );
     }

     if (font == null) {
        // If there is no font the dimension is insets alone.
        return new Dimension( dx, dy );
     } else {
        FontMetrics fm = label.getFontMetrics(font);
        
        iconR.height = textR.height = 0;
        iconR.width = textR.width = 0;
        iconR.y = textR.y = 0;
        iconR.x = textR.x = 0;

        // The size comes from differences such as x2 - x1, so this origin offset cancels out, and
        // dx/dy are added once at the end.
        viewR.x = dx;
        viewR.y = dy;
        // An unbounded view lets the text be measured unclipped.
        viewR.height = viewR.width = Short.MAX_VALUE;

        layoutCL( label, fm, text, icon, viewR, textR, iconR );

        // With columns set, the width is 'm' width times columns regardless of text. For example,
        // 10 columns at 8 px per 'm' gives 80 px.
        int tw = textR.x + (label.getColumns() > 0 ? fm.charWidth('m') * label.getColumns() : textR.width);
        int th = textR.y + Math.max(textR.height, fm.getHeight());
        int x1 = Math.min(iconR.x, textR.x);
        int x2 = Math.max(iconR.x + iconR.width, tw);
        int y1 = Math.min(iconR.y, textR.y);
        int y2 = Math.max(iconR.y + iconR.height, th);
        Dimension ret = new Dimension( x2 - x1, y2 - y1 );

        ret.width += dx;
        ret.height += dy;

        return ret;
     }
  }

  /**
   * Lays out the text and icon
   */
  protected String layoutCL( ValueLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR, Rectangle textR, Rectangle iconR )
  {
     // Vertical text position 0 is SwingConstants.CENTER, and the gap between icon and text is
     // PADDING.
     return SwingUtilities.layoutCompoundLabel( label, fontMetrics, text, icon, label.getVerticalAlignment(), label.getHorizontalAlignment(), 0, label.getHorizontalTextPosition(), viewR, iconR, textR, PADDING );
  }

	/**
	 * Replies the foreground highlight (text) colour
	 */
	private final Color getHighlightForeground( final int highlight ) {
		// NORMAL and DIM share the same text colour and differ only in background.
		switch (highlight) {
			case HIGHLIGHT_BRIGHT:
				return Color.WHITE;
			case HIGHLIGHT_NORMAL:
				return UIManager.getColor("secondaryText");
			case HIGHLIGHT_DIM:
				return UIManager.getColor("secondaryText");			
		}
		return UIManager.getColor("Label.foreground");
	}
	
	/**
	 * Replies the background highlight color
	 */
	protected Color getHighlightBackground( final int highlight ) {
		switch (highlight) {
			case HIGHLIGHT_BRIGHT:
				return HILITE;
			case HIGHLIGHT_NORMAL:
				return UIManager.getColor("secondary");
			case HIGHLIGHT_DIM:
				return MesGraphicsUtils.getDimBackground();
		}
		return UIManager.getColor("Label.background");
	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		super.getBaseline(c, width, height);
		
		ValueLabel label = (ValueLabel) c;
		if (label.getFont() == null) {
			return -1;
		}
		final FontMetrics fm = label.getFontMetrics(label.getFont());
		layout(label, fm, width, height);
		// This reads paintTextR as just set by layout().
		return getBaseline(label, paintTextR.y, fm.getAscent(), paintTextR.width, paintTextR.height);	
	}

	private int getBaseline(ValueLabel label, int y, int ascent, int width, int height) {
		// "html" is the key BasicHTML uses for the view client property.
		final View view = (View) label.getClientProperty("html");
		if (view!=null) {
			int baseline = BasicHTML.getHTMLBaseline(view, width, height);
			if (baseline >= 0) {
				return y + baseline;
			}
			// A negative HTML baseline means there is none, and it is returned without the y
			// offset.
			return baseline;
		}
		return y + ascent;
	}
	
	@Override
	public Component.BaselineResizeBehavior getBaselineResizeBehavior(
			JComponent c) {
		super.getBaselineResizeBehavior(c);
		
		// Alignments other than CENTER, TOP and BOTTOM report OTHER.
		switch (((ValueLabel) c).getVerticalAlignment()) {		
			case SwingConstants.CENTER: return Component.BaselineResizeBehavior.CENTER_OFFSET;
			case SwingConstants.TOP: return Component.BaselineResizeBehavior.CONSTANT_ASCENT;
			case SwingConstants.BOTTOM: return Component.BaselineResizeBehavior.CONSTANT_DESCENT;
		}
		return Component.BaselineResizeBehavior.OTHER;
	}
	
 }
 
 /**
  * The border takes the label's own background so it blends with the highlight colour.
  */
 private static final class ValueLabelBorder extends MesBorders.StandardBorder {

  public ValueLabelBorder() {
   super();
  }

  protected Color getBorderColor(Component c) {
   return c.getBackground();
  }

 }

 /** Number of columns to display */
 private int columns = 0;

 /** Desired level of highlighting */
 private int highlight = HIGHLIGHT_NORMAL;

 /** Highlight color override, if specified */
 private Color highlightColor;

 /**
  * Creates a value label, without any initial text. The label will have a columns property with a value of zero. The label will have normal highlighting.
  */
 public ValueLabel() {
  super();
  initialize();
 }

 /**
  * Creates a value label, without any initial text and with the specified number of columns. The label will have normal highlighting.
  */
 public ValueLabel(final int columns) {
  super();
  this.columns = columns;
  initialize();
 }

 /**
  * Creates a value label with the specified text. The label will have a columns property with a value of zero. The label will have normal highlighting.
  * 
  */
 public ValueLabel(String text) {
  super(text);
  initialize();
 }

 /**
  * Creates a value label with the specified text and with the specified number of columns. The label will have normal highlighting.
  * 
  */
 public ValueLabel(String text, int columns) {
  super(text);
  this.columns = columns;
  initialize();
 }

 /**
  * Creates a value label with the specified text and with the specified number of columns. The label will have the specified level of highlighting.
  * 
  */
 public ValueLabel(String text, int columns, int highlight) {
  super(text);
  this.columns = columns;
  this.highlight = highlight;
  initialize();
 }

 /** Initialize */
 private void initialize() {
  // The UI is installed directly, not looked up through UIManager, and updateUI reinstalls it so a
  // look-and-feel change keeps it.
  setUI( ValueLabelUI.createUI(this) );
  setBorder( new ValueLabelBorder() );
  setFocusable(false);
 }
 
 /**
  * Gets the number of columns for this ValueLabel.
  * 
  */
 public int getColumns() {
  return columns;
 }

 /**
  * Sets the number of columns for this ValueLabel
  */
 public void setColumns(int columns) {
  int oldValue = this.columns;
  this.columns = columns;
  // Events, relayout and repaint happen only when the value actually changes.
  if (oldValue != columns) {
   firePropertyChange("columns", oldValue, columns);
   revalidate();
   repaint();
  }
 }

 /**
  * Replies the level of highlighting
  */
 public int getHighlight() {
  return highlight;
 }

 /**
  * Sets the level of highlighting
  */
 public void setHighlight(int highlight) {
  int oldValue = this.highlight;
  this.highlight = highlight;
  if (oldValue != highlight) {
   firePropertyChange("highlight", oldValue, highlight);
   revalidate();
   repaint();
  }
 }

 @Override
 public Color getBackground() {
  // During JLabel's constructor ui is not yet a ValueLabelUI, so the normal background applies.
  // After that, the background follows the highlight unless an override colour is set.
  if (ui instanceof ValueLabelUI) {
   return highlightColor == null ? ((ValueLabelUI)ui).getHighlightBackground(highlight) : highlightColor;
  }
  return super.getBackground();
 }

 /**
  * Resets the UI property with a value from the current look and feel.
  * 
  */
 @Override
 public void updateUI() {
  setUI( ValueLabelUI.createUI(this) );
 }
 
 /** Sets an explicit override of the highlight colour to be applied. */
 public void setHighlightColor(Color hiliteColor) {
  // No repaint is triggered here, so the colour shows on the next paint.
  this.highlightColor = hiliteColor;
 }

}
