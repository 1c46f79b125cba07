/*
 * Builds a panel of small colour buttons, one per default MesTheme. Pressing a button applies that
 * theme to the application frame.
 */
package za.co.galdafen.oaf.components;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.plaf.MesTheme;

public final class MesThemeChooser extends JPanel {

  public MesThemeChooser() {
    super();
    initialize();
  }

  private void initialize() {
    // With a non-zero row count, GridLayout derives the columns from the component count, so more
    // than four themes add columns.
    setLayout(new GridLayout(2, 2));
    for (MesTheme mesTheme : MesTheme.getDefaultThemes()) {
      add(createThemeButton(mesTheme));
    }
  }

  private JButton createThemeButton(final MesTheme mesTheme) {
    JButton themeButton = new JButton() {
      @Override
      public void updateUI() {
        // A look-and-feel change resets the button's background; re-applying the theme colour
        // after super.updateUI keeps each button showing its theme.
        super.updateUI();
        setBackground(mesTheme.getPrimaryColor());
      }
    };
    themeButton.setMargin(new Insets(2, 2, 2, 2));
    themeButton.setPreferredSize(new Dimension(15, 12));
    themeButton.setBackground(mesTheme.getPrimaryColor());
    themeButton.setFocusable(false);
    themeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mesTheme.applyTheme(Application.getInstance().getApplicationFrame());
      }
    });
    return themeButton;
  }

}
