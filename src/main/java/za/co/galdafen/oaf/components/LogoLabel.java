/*
 * Shows an application icon centred in a transparent label with a 3-pixel empty border. When given
 * a non-empty address, the label becomes a link: a single left-button press opens the address in
 * the system browser.
 */
package za.co.galdafen.oaf.components;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import za.co.galdafen.oaf.Application;

public class LogoLabel extends JLabel {
 
  private String urlName;
  
  public LogoLabel(String fileName) {
    this(fileName, null);
  }

  public LogoLabel(String fileName, String urlName) {
    this.urlName = urlName;
    
    setOpaque(false);
    setHorizontalAlignment(JLabel.CENTER);
    setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    setIcon(Application.getInstance().getIcon(fileName));
    
    // A null or empty address leaves a plain image, with no hand cursor and no mouse listener.
    if ((urlName != null) && (urlName.length() > 0)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent evt) {
          if ((evt.getButton() == MouseEvent.BUTTON1) && (evt.getClickCount() == 1)) {
            // If the desktop cannot browse, the press is ignored. A malformed address or a browse
            // failure goes to Application.showException instead of propagating.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
              try {
                Desktop.getDesktop().browse(new URI(LogoLabel.this.urlName));
              }
              catch (Exception e) {
                Application.showException(e);
              }
            }
          }
        }
      });
    }
  }

}
