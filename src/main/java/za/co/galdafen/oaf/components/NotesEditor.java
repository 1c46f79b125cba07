/*
 * An RTF text pane whose transfer handler wraps the pane's default handler and adds pasting or
 * dropping images. Each import goes to the default handler first. Only when it declines does the
 * wrapper read an image from the transfer and insert it as an icon in the pane. Exports, drag
 * images and source actions come from the default handler, with copy always added to the allowed
 * source actions.
 */
package za.co.galdafen.oaf.components;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;

public class NotesEditor extends JTextPane {

  private final static class NotesTransferHandler extends TransferHandler {
    
    private TransferHandler delegate;

    public NotesTransferHandler(JEditorPane editor) {
      // The delegate must be read before setTransferHandler replaces it. The NotesEditor
      // constructor keeps that order, so the delegate is the pane's default handler and not this
      // wrapper.
      delegate = editor.getTransferHandler();
    }

    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
      delegate.exportAsDrag(comp, e, action);
    }

    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
      delegate.exportToClipboard(comp, clip, action);
    }

    @Override
    public int getSourceActions(JComponent c) {
      // Copy is OR-ed in, so the pane always offers copy as a source action.
      return delegate.getSourceActions(c) | COPY;
    }

    @Override
    public Icon getVisualRepresentation(Transferable t) {
      return delegate.getVisualRepresentation(t);
    }

    @Override
    public boolean importData(TransferSupport support) {
      if (!delegate.importData(support)) {
        // When the default handler declines, the transfer is retried through the
        // component-and-transferable overload, which adds the image fallback.
        return importData((NotesEditor) support.getComponent(), support.getTransferable());
      }
      return true;
    }

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
      if (delegate.canImport(comp, transferFlavors)) {
        return true;
      }
      // Image data is accepted even when the default handler refuses every offered flavor.
      for (int i = 0; i < transferFlavors.length; i++) {
        if (transferFlavors[i].equals(DataFlavor.imageFlavor)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
      if (!delegate.importData(comp, t)) {
        if (comp instanceof JTextPane) {
          JTextPane editor = (JTextPane) comp;
          try {
            Object data = t.getTransferData(DataFlavor.imageFlavor);
            // Any failure reading the data as an Image, including an unsupported flavor or a
            // failed cast, is caught and reported as false.
            editor.insertIcon(new ImageIcon((Image) data));
            return true;
          }
          catch (Exception e) {
            return false;
          }
        }
      }
      return false;
    }
    
  }
  
  public NotesEditor() {
    super();
    setContentType("text/rtf"); //$NON-NLS-1$
    setTransferHandler(new NotesTransferHandler(this));
  }

}
