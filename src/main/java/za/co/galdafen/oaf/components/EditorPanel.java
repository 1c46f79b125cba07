/*
 * Wraps a text pane in a scroll pane, with a fixed toolbar of copy, cut, paste and select-all
 * buttons above it and the same four actions in a popup menu on the text. The buttons and the
 * popup share one instance of each action, so any change to an action's state shows in both
 * places. Most public methods pass straight through to the text pane, so the panel can be used in
 * its place, and focus, focusability and printing are overridden to act on the pane rather than
 * the panel. Every component is built in the constructor, so all methods are usable once it
 * returns.
 */
package za.co.galdafen.oaf.components;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import za.co.galdafen.oaf.actions.EditCopyAction;
import za.co.galdafen.oaf.actions.EditCutAction;
import za.co.galdafen.oaf.actions.EditPasteAction;
import za.co.galdafen.oaf.actions.EditSelectAllAction;
import za.co.galdafen.oaf.events.PopupAdaptor;
import za.co.galdafen.utils.Copyright;

@Copyright("2008 Example Corp. All rights reserved")
public class EditorPanel extends JPanel {

  private JToolBar toolBar;

  private JButton copyButton;

  private JButton cutButton;

  private JButton pasteButton;

  private JButton selectAllButton;

  private JScrollPane scrollPane;

  private JTextPane textPane;

  private JPopupMenu popupMenu;

  private EditCopyAction copyAction;

  private EditCutAction cutAction;

  private EditPasteAction pasteAction;

  private EditSelectAllAction selectAllAction;

  /**
   * Creates new form EditorPanel
   */
  public EditorPanel() {
    initialize();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initialize() {
    toolBar = new JToolBar();
    copyButton = new JButton();
    cutButton = new JButton();
    pasteButton = new JButton();
    selectAllButton = new JButton();
    scrollPane = new JScrollPane();
    textPane = new JTextPane();
    popupMenu = new JPopupMenu();
    copyAction = new EditCopyAction();
    cutAction = new EditCutAction();
    pasteAction = new EditPasteAction();
    selectAllAction = new EditSelectAllAction();

    setLayout(new BorderLayout());

    toolBar.setFloatable(false);
    toolBar.setRollover(true);

    copyButton.setAction(copyAction);
    // Hiding the action text leaves only the icon the action supplies. The button is not
    // focusable, so clicking it leaves focus, and with it the caret and selection, in the text
    // pane.
    copyButton.setHideActionText(true);
    copyButton.setFocusable(false);
    toolBar.add(copyButton);

    cutButton.setAction(cutAction);
    cutButton.setHideActionText(true);
    cutButton.setFocusable(false);
    toolBar.add(cutButton);

    pasteButton.setAction(pasteAction);
    pasteButton.setHideActionText(true);
    pasteButton.setFocusable(false);
    toolBar.add(pasteButton);

    toolBar.addSeparator();

    selectAllButton.setAction(selectAllAction);
    selectAllButton.setHideActionText(true);
    selectAllButton.setFocusable(false);
    toolBar.add(selectAllButton);

    add(toolBar, BorderLayout.NORTH);

    // Removing the pane's own border leaves only the scroll pane's border around the text.
    textPane.setBorder(null);
    scrollPane.setViewportView(textPane);

    add(scrollPane, BorderLayout.CENTER);

    // The popup reuses the toolbar's action instances rather than new ones, so the menu items and
    // the buttons share their enabled state and names.
    popupMenu.add(copyAction);
    popupMenu.add(cutAction);
    popupMenu.add(pasteAction);
    popupMenu.addSeparator();
    popupMenu.add(selectAllAction);

    // Only mouse events on the text pane reach PopupAdaptor with this menu; clicks on the toolbar
    // or the scroll bars never open it.
    textPane.addMouseListener(new PopupAdaptor(popupMenu));

  }

  public void copy() {
    textPane.copy();
  }

  public void cut() {
    textPane.cut();
  }

  /**
   * Returns the text pane's editing actions, not the four toolbar actions.
   */
  public Action[] getActions() {
    return textPane.getActions();
  }

  public Caret getCaret() {
    return textPane.getCaret();
  }

  public CaretListener[] getCaretListeners() {
    return textPane.getCaretListeners();
  }

  public int getCaretPosition() {
    return textPane.getCaretPosition();
  }

  public AttributeSet getCharacterAttributes() {
    return textPane.getCharacterAttributes();
  }

  /**
   * The content type decides how setText reads text and how getText writes it out.
   */
  public final String getContentType() {
    return textPane.getContentType();
  }

  public Document getDocument() {
    return textPane.getDocument();
  }

  public EditorKit getEditorKit() {
    return textPane.getEditorKit();
  }

  public EditorKit getEditorKitForContentType(String type) {
    return textPane.getEditorKitForContentType(type);
  }

  public Insets getMargin() {
    return textPane.getMargin();
  }

  public AttributeSet getParagraphAttributes() {
    return textPane.getParagraphAttributes();
  }

  public String getSelectedText() {
    return textPane.getSelectedText();
  }

  public int getSelectionEnd() {
    return textPane.getSelectionEnd();
  }

  public int getSelectionStart() {
    return textPane.getSelectionStart();
  }

  public Style getStyle(String nm) {
    return textPane.getStyle(nm);
  }

  public StyledDocument getStyledDocument() {
    return textPane.getStyledDocument();
  }

  /**
   * The text is written out by the current editor kit, so for an HTML type it includes the markup.
   */
  public String getText() {
    return textPane.getText();
  }

  /**
   * Offsets are positions in the document model; an offset or length outside the document makes
   * the pane throw BadLocationException.
   */
  public String getText(int offs, int len) throws BadLocationException {
    return textPane.getText(offs, len);
  }

  public void insertIcon(Icon g) {
    textPane.insertIcon(g);
  }

  public boolean isEditable() {
    return textPane.isEditable();
  }

  /**
   * Focusability is read from the pane, to match setFocusable below, so the panel reports itself
   * focusable exactly when the pane is.
   */
  @Override
  public boolean isFocusable() {
    return textPane.isFocusable();
  }

  public void paste() {
    textPane.paste();
  }

  /**
   * Prints the pane's whole document after a print dialog, and returns false when the user
   * cancels.
   */
  public boolean print() throws PrinterException {
    return textPane.print();
  }

  /**
   * Only the text pane is painted into the graphics, so the toolbar and scroll pane are left out
   * of the output.
   */
  @Override
  public void print(Graphics g) {
    textPane.print(g);
  }

  /**
   * Header and footer formats, dialog choice, printer, attributes and interactive mode are passed
   * to the pane unchanged.
   */
  public boolean print(MessageFormat headerFormat, MessageFormat footerFormat, boolean showPrintDialog,
      PrintService service, PrintRequestAttributeSet attributes, boolean interactive) throws PrinterException {
    return textPane.print(headerFormat, footerFormat, showPrintDialog, service, attributes, interactive);
  }

  public boolean print(MessageFormat headerFormat, MessageFormat footerFormat) throws PrinterException {
    return textPane.print(headerFormat, footerFormat);
  }

  public void removeStyle(String nm) {
    textPane.removeStyle(nm);
  }

  public void replaceSelection(String content) {
    textPane.replaceSelection(content);
  }

  /**
   * Focus requests go to the pane, so a caller that focuses the panel lands in the editable text.
   */
  @Override
  public void requestFocus() {
    textPane.requestFocus();
  }

  @Override
  public boolean requestFocus(boolean temporary) {
    return textPane.requestFocus(temporary);
  }

  @Override
  public boolean requestFocusInWindow() {
    return textPane.requestFocusInWindow();
  }

  public void select(int selectionStart, int selectionEnd) {
    textPane.select(selectionStart, selectionEnd);
  }

  public void selectAll() {
    textPane.selectAll();
  }

  public void setCaretPosition(int position) {
    textPane.setCaretPosition(position);
  }

  public void setCharacterAttributes(AttributeSet attr, boolean replace) {
    textPane.setCharacterAttributes(attr, replace);
  }

  /**
   * A different type can replace the document and lose its text, so set the type before the text.
   */
  public final void setContentType(String type) {
    textPane.setContentType(type);
  }

  /**
   * The popup stays attached after this, because its listener is on the pane, not on the document.
   */
  public void setDocument(Document doc) {
    textPane.setDocument(doc);
  }

  public void setEditable(boolean b) {
    textPane.setEditable(b);
  }

  public final void setEditorKit(EditorKit kit) {
    textPane.setEditorKit(kit);
  }

  public void setEditorKitForContentType(String type, EditorKit k) {
    textPane.setEditorKitForContentType(type, k);
  }

  /**
   * Sets focusability on the pane only; the panel's own flag is left unchanged.
   */
  @Override
  public void setFocusable(boolean focusable) {
    textPane.setFocusable(focusable);
  }

  public void setMargin(Insets m) {
    textPane.setMargin(m);
  }

  public void setSelectionEnd(int selectionEnd) {
    textPane.setSelectionEnd(selectionEnd);
  }

  public void setSelectionStart(int selectionStart) {
    textPane.setSelectionStart(selectionStart);
  }

  /**
   * Replaces the whole content, read through the current editor kit.
   */
  public void setText(String t) {
    textPane.setText(t);
  }

  /**
   * Determines whether the toolbar is visible or not.
   * 
   * @param showToolbar true if the tool bar must be shown.
   */
  public void setShowToolBar(boolean showToolbar) {
    // Hiding the toolbar still leaves the same four actions in the popup menu.
    toolBar.setVisible(showToolbar);
  }

  /**
   * Determines whether the toolbar is visible or not.
   * 
   * @return true if the tool bar is visible.
   */
  public boolean isShowToolBar() {
    // Reports the toolbar's own visible flag, so it can be true while the panel itself is hidden.
    return toolBar.isVisible();
  }
}
