/*
 * A JDialog that disposes itself on close or on Escape, and lets the Up and Down arrows move
 * keyboard focus backward and forward. Every constructor calls initialize. initialize registers
 * the Escape binding, installs a key post-processor with the process-wide KeyboardFocusManager,
 * and adds a window listener. When the dialog closes, that listener removes the post-processor and
 * itself, so the global focus manager stops handling arrows for a dialog that is gone.
 */
package za.co.galdafen.oaf.components;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import za.co.galdafen.utils.Copyright;

@Copyright("2007 Sample Vendor. All rights reserved")
public class MesDialog extends JDialog {

  private final class KeyEventHandler implements KeyEventPostProcessor {

    public boolean postProcessKeyEvent(KeyEvent e) {
      // Only key presses count. Events a component already consumed are skipped, so an arrow used
      // by a list or combo box does not also move focus.
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        if (e.isConsumed()) {
          return false;
        }
        switch (e.getKeyCode()) {
          case KeyEvent.VK_UP:
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            break;
          case KeyEvent.VK_DOWN:
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            break;
        }
      }
      // Returning false leaves the event unclaimed for the rest of dispatch. No window is checked,
      // so while registered this acts on arrow presses in any focused window.
      return false;
    }

  }

  private final class WindowHandler extends WindowAdapter {
    
    /**
     * windowClosed follows dispose, which DISPOSE_ON_CLOSE and the Escape binding both trigger, so
     * both paths end in removeListeners.
     */
    @Override
    public void windowClosed(WindowEvent e) {
      removeListeners();
    }

  }

  private KeyEventHandler keyEventHandler;
  private WindowHandler windowHandler;

  public MesDialog() {
    super();
    initialize();
  }

  public MesDialog(Frame owner) {
    super(owner);
    initialize();
  }

  public MesDialog(Dialog owner) {
    super(owner);
    initialize();
  }

  public MesDialog(Window owner) {
    super(owner);
    initialize();
  }

  public MesDialog(Frame owner, boolean modal) {
    super(owner, modal);
    initialize();
  }

  public MesDialog(Frame owner, String title) {
    super(owner, title);
    initialize();
  }

  public MesDialog(Dialog owner, boolean modal) {
    super(owner, modal);
    initialize();
  }

  public MesDialog(Dialog owner, String title) {
    super(owner, title);
    initialize();
  }

  public MesDialog(Window owner, ModalityType modalityType) {
    super(owner, modalityType);
    initialize();
  }

  public MesDialog(Window owner, String title) {
    super(owner, title);
    initialize();
  }

  public MesDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    initialize();
  }

  public MesDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
    initialize();
  }

  public MesDialog(Window owner, String title, ModalityType modalityType) {
    super(owner, title, modalityType);
    initialize();
  }

  public MesDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
    super(owner, title, modal, gc);
    initialize();
  }

  public MesDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
    super(owner, title, modal, gc);
    initialize();
  }

  public MesDialog(Window owner, String title, ModalityType modalityType, GraphicsConfiguration gc) {
    super(owner, title, modalityType, gc);
    initialize();
  }

  private void initialize() {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    addListeners();
  }

  @Override
  public void dispose() {
    // The Escape binding is dropped before super.dispose, so the root pane no longer holds the
    // dispose listener once the window is gone.
    getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    super.dispose();
  }

  private void addListeners() {
    keyEventHandler = new KeyEventHandler();
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(keyEventHandler);
    windowHandler = new WindowHandler();
    addWindowListener(windowHandler);
  }

  /**
   * Reverses addListeners using the handler instances stored in the fields; windowClosed calls it
   * after disposal.
   */
  public void removeListeners() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(keyEventHandler);
    removeWindowListener(windowHandler);
  }
  
}
