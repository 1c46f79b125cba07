package za.co.galdafen.oaf.lookup;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import za.co.galdafen.utils.Utils;

/**
 * The LookupController handles the lookup functionality for a lookup. It's
 * responsibilities are listening to a text component's document and
 * displaying the lookup content component in a popup window. Now, changing a
 * document is quite complex, as this component normally would display the
 * full list and would change the list's content in every keystroke, the table
 * would never be performing well, Therefore we introduce a LookupTableModel.
 * This Model filters the full list internally and would only display a small
 * sublist to the table. Therefore the table would achieve good performance and
 * usability.
 * 
 * 
 */
public class LookupController implements FocusListener {

	private boolean popupOnFocus = false;

	/**
	 * Gives the look and feel's error feedback on the component that raised the event. It is bound
	 * to Delete and Ctrl+X under strict matching.
	 */
	private static final class ErrorAction extends TextAction {
		public ErrorAction() {
			super("provide-error-feedback");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			UIManager.getLookAndFeel().provideErrorFeedback(getTextComponent(e));
		}
	}

	private class NavigationAction extends TextAction {

		public static final int UP = 0;
		public static final int DOWN = 1;
		public static final int PAGE_UP = 2;
		public static final int PAGE_DOWN = 3;

		private int type;

		public NavigationAction(String name, int type) {
			super(name);
			this.type = type;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The popup is opened first, so arrow and page keys also bring up the list. It stays
			// closed if the field lacks focus.
			showPopup();
			switch (type) {
			case UP:
				adaptor.selectPrevious();
				break;
			case DOWN:
				adaptor.selectNext();
				break;
			case PAGE_UP:
				adaptor.pageUp();
				break;
			case PAGE_DOWN:
				adaptor.pageDown();
				break;
			}
		}

	}

	/**
	 * One shared instance serves every controller, because the target component is taken from each
	 * event.
	 */
	private static final ErrorAction errorAction = new ErrorAction();
	private boolean strictMatching;
	private LookupAdaptor adaptor;
	private Popup popup;
	private int xOffset = 0;

	/**
	 * Closes the popup when the filtered list is empty. Otherwise it opens the popup if it is not
	 * already showing.
	 */
	private final Runnable popupDisplayer = new Runnable() {
		@Override
		public void run() {
			if (adaptor.getItemCount() == 0) {
				killPopup();
			}
			else if (!adaptor.isPopupShowing()) {
				showPopup();
			}
		}
	};

	private TextHandler textHandler = new TextHandler();
	private MouseListener contentHandler = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A double-click on a row closes the popup. A JTextField then fires its action
			// listeners, as if Enter had been pressed.
			if (e.getClickCount() > 1) {
				killPopup();
				if (adaptor.getTextComponent() instanceof JTextField) {
					((JTextField) adaptor.getTextComponent()).postActionEvent();
				}
			}
		}
	};

	private JTextComponent textComponent;

	/**
	 * To create a LookupController a JTextComponent, the lookup list and a
	 * boolean to define if strict matching should be applied must be provided.
	 * If strictMatching is set to true, the lookup will alter the content of
	 * the editor field to only such items whose text starts with the editor's
	 * content. If the lookup is not strictly matching the editor's field could
	 * have any content and therefore a different selectionMode must be chosen.
	 * 
	 * @param textComponent
	 *            The (editor) component where the lookup should be used on
	 * @param adaptor The lookup provider
	 * @param strictMatching
	 *            whether we are doing a strict matching on lookup. see
	 *            {@link LookupController} for more details.
	 */
	public LookupController(JTextComponent textComponent, LookupAdaptor adaptor,
			boolean strictMatching) {
		this.textComponent = textComponent;
		this.adaptor = adaptor;
		this.strictMatching = strictMatching;
		// The component's current document is wrapped in a LookupDocument, so edits reach the
		// adaptor.
		textComponent.setDocument(createLookupDocument(textComponent, adaptor, strictMatching));
		addListeners(textComponent);
		addContentListeners(adaptor.getContentComponent());

		setKeyBindings(textComponent);
	}

	protected LookupDocument createLookupDocument(JTextComponent textComponent,
			LookupAdaptor adaptor, boolean strictMatching) {
		return new LookupDocument(textComponent.getDocument(), adaptor, strictMatching);
	}

	private void setKeyBindings(JTextComponent textComponent) {
		InputMap editorInputMap = textComponent.getInputMap();

		// If strict check consider deletion as an error
		if (strictMatching) {
			// Under strict matching, Backspace extends the selection backward instead of deleting.
			// Delete and cut only give error feedback.
			editorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
					DefaultEditorKit.selectionBackwardAction);
			editorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), errorAction);
			editorInputMap.put(
					KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), errorAction);
		}

		// handle popup navigation
		editorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), new NavigationAction(
				"selectNext", NavigationAction.DOWN));
		editorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), new NavigationAction(
				"selectPrevious", NavigationAction.UP));
		editorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), new NavigationAction(
				"pageDown", NavigationAction.PAGE_DOWN));
		editorInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), new NavigationAction(
				"pageUp", NavigationAction.PAGE_UP));
	}

	private final class TextHandler extends MouseAdapter implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
			// update the popup after the document has processed the keystroke
			EventQueue.invokeLater(popupDisplayer);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A double-click in the field toggles the popup.
			if (e.getClickCount() > 1) {
				if (adaptor.isPopupShowing()) {
					killPopup();
				}
				else {
					showPopup();
				}
			}
		}

	}

	private void addListeners(JTextComponent textComponent) {
		textComponent.addKeyListener(textHandler);
		textComponent.addMouseListener(textHandler);
		textComponent.addFocusListener(this);
	}

	private void addContentListeners(JComponent component) {
		component.addMouseListener(contentHandler);
		component.addFocusListener(this);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Focus events from the content component also arrive here, so only the field's own focus
		// is handled. Selecting all the text lets typing replace it. Re-setting the selected item
		// syncs the table with the text: empty text clears the selection.
		if (e.getComponent() == adaptor.getTextComponent()) {
			adaptor.markEntireText();
			adaptor.setSelectedItem(adaptor.getSelectedItem());
			if (popupOnFocus) {
				showPopup();
			}
		}
	}

	/**
	 * Does nothing unless the field has focus and is on screen. The popup is only shown when there
	 * are rows and the content is not already visible.
	 */
	public synchronized void showPopup() {
		if (!adaptor.getTextComponent().hasFocus() || !adaptor.getTextComponent().isShowing()) {
			return;
		}
		if (popup == null) {
			// (xOffset, field height) is the point just below the field's bottom edge. For a
			// 20-pixel field with offset 0 this is (0, 20) before conversion to screen
			// coordinates.
			Point location = new Point(xOffset, adaptor.getTextComponent().getHeight());
			SwingUtilities.convertPointToScreen(location, adaptor.getTextComponent());

			// The popup is built once and keeps this position until killPopup clears it.
			popup = PopupFactory.getSharedInstance().getPopup(adaptor.getTextComponent(),
					createScrollPane(), location.x, location.y);
		}
		if (adaptor.getItemCount() > 0
				&& (adaptor.getContentComponent() == null || !adaptor.getContentComponent()
						.isShowing())) {
			try {
				popup.show();
			}
			catch (Exception e) {
			}
		}
	}

	private JScrollPane createScrollPane() {
		JScrollPane scrollPane = new JScrollPane(adaptor.getContentComponent());
		// Long entries are cut off rather than scrolled sideways.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Focus leaving the list is sent back to the field. The popup closes unless focus moved
		// into the list.
		if (e.getComponent() == adaptor.getContentComponent()) {
			adaptor.getTextComponent().requestFocus();
		}
		if (e.getOppositeComponent() != adaptor.getContentComponent()) {
			killPopup();
		}
	}

	public synchronized void killPopup() {
		// The popup is dropped whether shown or not. Clearing it makes the next showPopup build a
		// new one at the current offset and position.
		if (popup != null) {
			popup.hide();
			popup = null;
		}
	}

	/**
	 * Takes effect for popups created after this call.
	 */
	public synchronized void setPopupOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public boolean isPopupOnFocus() {
		return popupOnFocus;
	}

	public void setPopupOnFocus(boolean popupOnFocus) {
		this.popupOnFocus = popupOnFocus;
	}

	public void setTextComponent(JTextComponent textComponent) {
		// The new component gets its own LookupDocument. Listeners are moved off the previous
		// component.
		if (!Utils.equals(textComponent, this.textComponent)) {
			textComponent
					.setDocument(new LookupDocument(textComponent.getDocument(), adaptor, strictMatching));
			if (this.textComponent != null) {
				this.textComponent.removeKeyListener(textHandler);
				this.textComponent.removeMouseListener(textHandler);
				this.textComponent.removeFocusListener(this);
			}
			this.textComponent = textComponent;
			addListeners(textComponent);
			setKeyBindings(textComponent);
		}
	}

	public LookupAdaptor getAdaptor() {
		return adaptor;
	}

	public void setAdaptor(LookupAdaptor adaptor) {
		// Content listeners move from the old adaptor's component to the new one; the popup of the
		// old content is dropped and the document filters with the new adaptor.
		if (!Utils.equals(this.adaptor, adaptor)) {
			if (this.adaptor != null) {
				this.adaptor.getContentComponent().removeMouseListener(contentHandler);
				this.adaptor.getContentComponent().removeFocusListener(this);
			}
			killPopup();
			this.adaptor = adaptor;
			((LookupDocument) textComponent.getDocument()).setAdaptor(adaptor);
			addContentListeners(adaptor.getContentComponent());
		}
	}

}
