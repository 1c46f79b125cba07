/*
 * Shows a text pane in a dialog, with a fixed toolbar of copy, cut, paste, select-all, bold,
 * italic and underline actions above it. Every constructor hands its arguments to MesDialog and
 * then runs initialize, which sets the content pane, packs the dialog and places it relative to
 * its owner. The panel, toolbar, scroll pane and editor are each built lazily by their getter on
 * first call and reused after that, so the public content methods always reach the same editor.
 * Callers set the content type, then the text, before showing the dialog, and read the text back
 * afterwards.
 */
package za.co.galdafen.oaf.components;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

import za.co.galdafen.oaf.actions.EditCopyAction;
import za.co.galdafen.oaf.actions.EditCutAction;
import za.co.galdafen.oaf.actions.EditPasteAction;
import za.co.galdafen.oaf.actions.EditSelectAllAction;
import za.co.galdafen.oaf.actions.FormatBoldAction;
import za.co.galdafen.oaf.actions.FormatItalicAction;
import za.co.galdafen.oaf.actions.FormatUnderlineAction;
import za.co.galdafen.utils.Copyright;

@Copyright("2007 Example Corp. All rights reserved")
public final class EditorDialog extends MesDialog {

  /**
   * Each component field stays null until its getter builds it on first use; the getters, not the
   * fields, must be used to reach a component.
   */
  private JPanel mainPanel = null;

  private JToolBar toolBar = null;

  private JScrollPane scrollPane = null;

  private JTextPane editor = null;

  /**
   * Creates a new instance of EditorDialog.
   */
  public EditorDialog() {
    // The no-argument form relies on MesDialog's default constructor, then builds the same
    // contents as the other constructors.
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Dialog owner, boolean modal) {
    super(owner, modal);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
    super(owner, title, modal, gc);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Dialog owner, String title) {
    super(owner, title);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Dialog owner) {
    super(owner);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Frame owner, boolean modal) {
    super(owner, modal);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
    super(owner, title, modal, gc);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Frame owner, String title) {
    super(owner, title);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Frame owner) {
    super(owner);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Window owner, ModalityType modalityType) {
    super(owner, modalityType);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Window owner, String title, ModalityType modalityType, GraphicsConfiguration gc) {
    super(owner, title, modalityType, gc);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Window owner, String title, ModalityType modalityType) {
    super(owner, title, modalityType);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Window owner, String title) {
    super(owner, title);
    initialize();
  }

  /**
   * { @inheritDoc }
   */
  public EditorDialog(Window owner) {
    super(owner);
    initialize();
  }

  /*
  * This method initializes this
  */
  private void initialize() {
    // Content must be set before pack, because pack sizes the dialog from the editor's 350 by 200
    // preferred size plus the toolbar, gaps and borders. Positioning after pack centres the final
    // size on the owner, or on the screen when there is no owner.
    setContentPane(getMainPanel());
    pack();
    setLocationRelativeTo(getOwner());
  }

  /*
   * This method initializes mainPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getMainPanel() {
    // On the first call this places the toolbar at the top and the scroll pane in the centre, with
    // 3 pixel gaps between them. The scroll pane sits inside an inner panel that adds a 5 pixel
    // empty margin. Later calls return the same panel.
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout(3, 3));
      mainPanel.add(getToolBar(), BorderLayout.NORTH);
      JPanel centerPanel = new JPanel();
      centerPanel.setLayout(new BorderLayout());
      centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      centerPanel.add(getScrollPane(), BorderLayout.CENTER);
      mainPanel.add(centerPanel, BorderLayout.CENTER);
    }
    return mainPanel;
  }

  /*
   * This method initializes jScrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getScrollPane() {
    // Built once, with the editor as its viewport view, so the editor is shown inside the scroll
    // pane.
    if (scrollPane == null) {
      scrollPane = new JScrollPane();
      scrollPane.setViewportView(getEditor());
    }
    return scrollPane;
  }

  /*
   * This method initializes editor
   * 
   * @return javax.swing.JTextPane
   */
  private JTextPane getEditor() {
    if (editor == null) {
      editor = new JTextPane();
      editor.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // The 350 by 200 preferred size is what pack uses to size the dialog's text area.
      editor.setPreferredSize(new Dimension(350, 200));
    }
    return editor;
  }

  /*
   * This method initializes toolBar	
   * @return javax.swing.JToolBar	
   */
  private JToolBar getToolBar() {
    // Each action is a new instance owned by this toolbar, and the toolbar cannot be dragged off
    // the dialog. Separators split the clipboard, selection and formatting groups, and a trailing
    // separator ends the row.
    if (toolBar == null) {
      toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(new EditCopyAction());
      toolBar.add(new EditCutAction());
      toolBar.add(new EditPasteAction());
      toolBar.addSeparator();
      toolBar.add(new EditSelectAllAction());
      toolBar.addSeparator();
      toolBar.add(new FormatBoldAction());
      toolBar.add(new FormatItalicAction());
      toolBar.add(new FormatUnderlineAction());
      toolBar.addSeparator();
    }
    return toolBar;
  }

  public String getContentType() {

    return getEditor().getContentType();
  }

  /**
   * Changing the content type can replace the editor's document and drop any text already in it,
   * so call this before setContent.
   */
  public final void setContentType(String type) {

    getEditor().setContentType(type);
  }

  /**
   * The text is read through the current editor kit, so with the type text/html it is parsed as
   * markup.
   */
  public void setContent(String text) {

    getEditor().setText(text);
  }

  /**
   * The text is written out by the current editor kit, so for an HTML type the result includes the
   * markup and not only the visible words.
   */
  public String getContent() {

    return getEditor().getText();
  }
}
