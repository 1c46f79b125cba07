package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;

import za.co.galdafen.utils.Utils;

/**
 * Overlays a small severity icon on every visible component that has a validation message key.
 * Icons live in layer 1 of the root pane's layered pane. The whole overlay is rebuilt when the
 * model's result changes or the layered pane is resized.
 */
public final class RootPaneFeedbackDecorator extends ComponentAdapter implements
		PropertyChangeListener {
	/**
	 * clearFeedbackLayer removes every component in this layer, so anything else placed in layer 1
	 * is removed on each update too.
	 */
	private static final int FEEDBACK_LAYER = 1;
	private static final Integer FEEDBACK_LAYER_CONSTRAINT = Integer
			.valueOf(FEEDBACK_LAYER);

	private ValidationResultModel model;
	private RootPaneContainer rootPaneContainer;

	// Constructors //////////////////////////////////////////

	/**
	 * Constructs an RootPaneFeedbackDecorator.
	 * 
	 * @param rootPaneContainer
	 *            used to get the layered pane to decorate and to retrieve that
	 *            components
	 */
	public RootPaneFeedbackDecorator(RootPaneContainer rootPaneContainer) {
		this(rootPaneContainer, null);
	}

	/**
	 * Constructs an RootPaneFeedbackDecorator.
	 * 
	 * @param rootPaneContainer
	 *            used to get the layered pane to decorate and to retrieve that
	 *            components
	 * @param model
	 *            the associated validation result model, that drives the
	 *            feedback
	 */
	public RootPaneFeedbackDecorator(RootPaneContainer rootPaneContainer,
			ValidationResultModel model) {
		this.rootPaneContainer = rootPaneContainer;
		setModel(model);
		// Resizing the layered pane moves the decorated components, so icon positions must be
		// recomputed.
		rootPaneContainer.getLayeredPane().addComponentListener(this);
	}

	/**
	 * Sets the associated validation result model and listens to its result.
	 * 
	 * @param newModel
	 *            the new model to associate
	 */
	public void setModel(ValidationResultModel newModel) {
		if (model != null) {
			model.removePropertyChangeListener("result", this);
		}
		model = newModel;
		if (model != null) {
			// Only changes to the "result" property trigger a rebuild.
			model.addPropertyChangeListener("result", this);
		}
	}

	/**
	 * Creates and returns a feedback component that represents the given
	 * validation result.
	 * 
	 * @param result
	 *            the validation result to represent
	 * @return the created feedback component
	 */
	private JComponent createFeedbackComponent(ValidationResult result) {
		Icon icon = ValidationResultViewFactory.getSmallIcon(result
				.getSeverity());
		JLabel label = new JLabel(icon);
		label.setToolTipText(Utils.textToHtml(result.getMessagesText()));
		label.setSize(label.getPreferredSize());
		return label;
	}

	/**
	 * Returns the feedback component's origin position, so that it nicely
	 * decorats the given component.
	 * 
	 * @param feedbackComponent
	 *            the component to place on top of the specified component
	 * @param component
	 *            the component to be decorated by the feedback component
	 * @return a Point indicating the position for the feedback component
	 */
	private Point getFeedbackComponentOrigin(JComponent feedbackComponent,
			Component component) {
		// Place the bottom left corner of the feedback component
		// one pixel outside the bottom left corner of the
		// decorated component.
		int x = component.getX() - 1;
		// Example: a component at y=100 with height 20 and an icon of height 16 gives y=105. The
		// icon's bottom edge then lands at 121, one pixel below the component's bottom edge at
		// 120.
		int y = component.getY() + component.getHeight()
				- feedbackComponent.getHeight() + 1;
		return new Point(x, y);
	}

	/**
	 * Updates the feedback layer if the validation result has changed.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		updateFeedBackLayer();
	}

	private void updateFeedBackLayer() {
		// Clearing first makes each update start from no icons. Without it, icons from earlier
		// results would pile up.
		clearFeedbackLayer();
		if (model != null) {
			addFeedbackComponents(rootPaneContainer.getLayeredPane(), model
					.getResult().keyMap(), 0, 0);
		}
		// Components were added and removed without any layout pass, so an explicit repaint is
		// needed to show the change.
		rootPaneContainer.getLayeredPane().repaint();
	}

	private void addFeedbackComponents(Container component,
			Map<Object, ValidationResult> keyMap, int offsetX, int offsetY) {
		if (component == null) {
			return;
		}
		synchronized (component.getTreeLock()) {
			int componentCount = component.getComponentCount();
			for (int i = 0; i < componentCount; i++) {
				Component comp = component.getComponent(i);
				// Hidden components, and everything inside them, never get an icon.
				if (comp.isVisible() && comp instanceof JComponent) {
					if (!addFeedbackComponent((JComponent) comp, keyMap,
							offsetX, offsetY)) {
						// Offsets accumulate parent positions, so icons are placed in layered-pane
						// coordinates. Example: a field at (10,5) inside a panel at (20,30) is
						// searched with offset (20,30), and its icon is positioned from (30,35).
						addFeedbackComponents((Container) comp, keyMap, offsetX
								+ comp.getX(), offsetY + comp.getY());
					}
				}
			}
		}
	}

	private boolean addFeedbackComponent(JComponent comp,
			Map<Object, ValidationResult> keyMap, int offsetX, int offsetY) {
		Object[] messageKeys = ValidationComponentUtils.getMessageKeys(comp);
		Object messageKey = messageKeys == null || messageKeys.length == 0 ? null : messageKeys[0];
		if (messageKey != null) {
			ValidationResult result = getValidationResult(comp, keyMap,
					messageKey);
			// Keys with no entry in the map come back as EMPTY, and those get no icon.
			if (result != ValidationResult.EMPTY) {
				JComponent feedbackComponent = createFeedbackComponent(result);
				if (feedbackComponent != null) {
					rootPaneContainer.getLayeredPane().add(feedbackComponent,
							FEEDBACK_LAYER_CONSTRAINT);
					Point overlayPosition = getFeedbackComponentOrigin(
							feedbackComponent, comp);
					overlayPosition.translate(offsetX, offsetY);
					feedbackComponent.setLocation(overlayPosition);
				}
			}
			// This returns true even when no icon was added, so the children of a keyed component
			// are never searched.
			return true;
		}
		return false;
	}

	private ValidationResult getValidationResult(JComponent comp,
			Map<Object, ValidationResult> keyMap, Object messageKey) {
		if (keyMap == null) {
			return ValidationResult.EMPTY;
		}
		ValidationResult result = keyMap.get(messageKey);
		if (result == null) {
			return ValidationResult.EMPTY;
		}
		return result;
	}

	/**
	 * Clears the feedback layer by removing all decorator components from the
	 * layered pane's feedback layer.
	 */
	private void clearFeedbackLayer() {
		JLayeredPane layeredPane = rootPaneContainer.getLayeredPane();
		synchronized (layeredPane.getTreeLock()) {
			int componentCount = layeredPane.getComponentCount();
			// Walking backwards means removing index i does not shift the indices still to be
			// visited.
			for (int i = componentCount - 1; i >= 0; i--) {
				Component component = layeredPane.getComponent(i);
				if (layeredPane.getLayer(component) == FEEDBACK_LAYER) {
					layeredPane.remove(i);
				}
			}
		}
	}

	/**
	 * Returns the associated validation result model.
	 */
	public ValidationResultModel getModel() {
		return model;
	}

	/**
	 * The container has been resized, so that we need to update the feedback
	 * layer.
	 */
	public void componentResized(ComponentEvent e) {
		updateFeedBackLayer();
	}
}
