/*
 * Wraps another Document and forwards every read and listener call to it. insertString and remove
 * first edit the delegate, then run lookup, which hands the whole text to the adaptor as filter
 * and, unless it is rejected, as selected item. In strict mode, an edit whose result begins no
 * item text (ignoring case) is undone on the delegate. lookup then runs again on the restored
 * text, and the look and feel gives error feedback. setAdaptor can swap the adaptor later.
 */
package za.co.galdafen.oaf.lookup;

import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import za.co.galdafen.utils.Copyright;

/**
 * Wraps the document of a lookup's text field, so that the field's own rules
 * still apply. After each edit it gives the adaptor the field's text as filter
 * and as selection. When strict, it refuses an edit that leaves text no item
 * starts with.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class LookupDocument implements Document {

	private final Document delegate;
	private LookupAdaptor adaptor;
	private final boolean strict;

	public LookupDocument(Document delegate, LookupAdaptor adaptor, boolean strict) {
		this.delegate = delegate;
		this.adaptor = adaptor;
		this.strict = strict;
	}

	/** The lookup's controller hands on a new adaptor. */
	void setAdaptor(LookupAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// The length before the edit shows how many characters the delegate really added, which
		// may differ from str's length if the delegate changes or caps the text. For example, 5
		// before and 7 after removes 2 at offset.
		int oldLength = delegate.getLength();
		delegate.insertString(offset, str, a);
		if (!lookup()) {
			delegate.remove(offset, delegate.getLength() - oldLength);
			// Runs again so that filter and selection follow the restored text, not the rejected
			// one.
			lookup();
			UIManager.getLookAndFeel().provideErrorFeedback(adaptor.getTextComponent());
		}
	}

	public void remove(int offset, int len) throws BadLocationException {
		// The text is read before removal so that a rejected removal can be put back. It is
		// reinserted with null attributes.
		String removed = delegate.getText(offset, len);
		delegate.remove(offset, len);
		if (!lookup()) {
			delegate.insertString(offset, removed, null);
			lookup();
			UIManager.getLookAndFeel().provideErrorFeedback(adaptor.getTextComponent());
		}
	}

	/**
	 * Filters and selects by the text.
	 * @return false when strict and no item starts with the text
	 */
	private boolean lookup() throws BadLocationException {
		String text = delegate.getText(0, delegate.getLength());
		adaptor.setFilter(text);
		// The filter is set even when the text is then rejected, which is why callers run lookup
		// again after undoing. An empty text is never rejected.
		if (strict && text.length() > 0 && !hasItemStartingWith(text))
			return false;
		adaptor.setSelectedItem(text);
		return true;
	}

	private boolean hasItemStartingWith(String text) {
		for (int i = 0; i < adaptor.getItemCount(); i++) {
			String itemText = adaptor.getItemText(i);
			// Both sides are upper-cased, so "ab" matches an item "ABC". Null item texts are
			// skipped.
			if (itemText != null && itemText.toUpperCase().startsWith(text.toUpperCase()))
				return true;
		}
		return false;
	}

	public int getLength() {
		return delegate.getLength();
	}

	public void addDocumentListener(DocumentListener listener) {
		delegate.addDocumentListener(listener);
	}

	public void removeDocumentListener(DocumentListener listener) {
		delegate.removeDocumentListener(listener);
	}

	public void addUndoableEditListener(UndoableEditListener listener) {
		delegate.addUndoableEditListener(listener);
	}

	public void removeUndoableEditListener(UndoableEditListener listener) {
		delegate.removeUndoableEditListener(listener);
	}

	public Object getProperty(Object key) {
		return delegate.getProperty(key);
	}

	public void putProperty(Object key, Object value) {
		delegate.putProperty(key, value);
	}

	public String getText(int offset, int length) throws BadLocationException {
		return delegate.getText(offset, length);
	}

	public void getText(int offset, int length, Segment txt) throws BadLocationException {
		delegate.getText(offset, length, txt);
	}

	public Position getStartPosition() {
		return delegate.getStartPosition();
	}

	public Position getEndPosition() {
		return delegate.getEndPosition();
	}

	public Position createPosition(int offs) throws BadLocationException {
		return delegate.createPosition(offs);
	}

	public Element[] getRootElements() {
		return delegate.getRootElements();
	}

	public Element getDefaultRootElement() {
		return delegate.getDefaultRootElement();
	}

	public void render(Runnable r) {
		delegate.render(r);
	}
}
