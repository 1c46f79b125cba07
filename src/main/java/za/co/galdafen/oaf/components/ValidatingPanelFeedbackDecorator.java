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

import org.jdesktop.swingx.JXCollapsiblePane;

import za.co.galdafen.utils.Utils;

/**
 * Validation feedback for <code>LayeredPanel</code>s.
 * <p>
 * Feedback components are placed in layer one of the <code>LayeredPanel</code>.
 * <p>
 * Subscribes to the <code>"result"</code> property; on every change, and whenever the panel is resized, the
 * feedback components are removed and new ones are added next to each visible <code>JComponent</code> of the
 * content pane that has a message key with a non-empty <code>{@link ValidationResult}</code>.
 */
public final class ValidatingPanelFeedbackDecorator extends ComponentAdapter implements PropertyChangeListener
{
	/** The <code>Layer</code> where the feedback is placed */
	private final static int FEEDBACK_LAYER = 1;
	/** The <code>Layer</code> where the feedback is placed */
	private final static Integer FEEDBACK_LAYER_CONSTRAINT = FEEDBACK_LAYER;
	/** Get the documents <code>ValidationResult</code>s */
	private ValidationResultModel model;
	/** The <code>LayeredPane</code> that is decorated */
	private LayeredPanel layeredPane;

	/**
	 * Creates an instance of <code>ValidationFeedbackDecorator</code>.
	 * 
	 * @param layeredPane The <code>LayeredPanel</code> that is to be decorated. Not null.
	 */
	public ValidatingPanelFeedbackDecorator(LayeredPanel layeredPane)
	{
		// Without a model, setModel must be called before the first update, since
		// updateFeedBackLayer reads the model.
		this(layeredPane, null);
	}

	/**
	 * Create an instance of the <code>ValidationFeedbackDecorator</code>.
	 * 
	 *  @param layeredPane The <code>LayeredPanel</code> that is to be decorated. Not null.
	 *  @param model The model that provides the <code>ValidationResult</code>.
	 */

	public ValidatingPanelFeedbackDecorator(LayeredPanel layeredPane,
			ValidationResultModel model)
	{
		this.layeredPane = layeredPane;
		setModel(model);
		// Labels are placed at absolute positions, so a resize must rebuild them.
		layeredPane.addComponentListener(this);
	}

	/**
	 * Set the <code>ValidationResultModel</code> that produces the <code>ValidationResults</code>.
	 * 
	 * @param model
	 */
	public void setModel(ValidationResultModel model)
	{
		if (this.model != null)
		{
			this.model.removePropertyChangeListener(ValidationResultModel.PROPERTYNAME_RESULT, this);
		}
		this.model = model;
		if (model != null)
		{
			model.addPropertyChangeListener(ValidationResultModel.PROPERTYNAME_RESULT, this);
		}
	}

	/**
	 * Create a feedback component based on the validation result.
	 * 
	 * @param result The validation result that determines the feedback component.
	 * @return A <code>JLabel</code> with the severity icon and the messages as tool tip.
	 */
	private JComponent createFeedbackComponent(ValidationResult result)
	{
		Icon icon = ValidationResultViewFactory.getSmallIcon(result.getSeverity());
		JLabel label = new JLabel(icon);
		label.setToolTipText(Utils.textToHtml(result.getMessagesText()));
		// The size must be set before placing, because the origin uses the label height.
		label.setSize(label.getPreferredSize());
		return label;
	}

	/**
	 * Get the place where the feedback component can be located, slightly outside the bottom left corner of the
	 * component.
	 * 
	 * @param feedbackComponent The feedback component that will show the error.
	 * @param comp The component that needs the feedback.
	 * @return The Point the feedback component will be placed at.
	 */
	private Point getFeedbackComponentOrigin(JComponent feedbackComponent, Component comp)
	{
		// A component at (10, 20) that is 20 high, with a 16 high label, gives (8, 26). The
		// label's bottom is 2 below the component's and its left edge 2 to its left.
		int x = comp.getX() - 2;
		int y = comp.getY() + comp.getHeight() - feedbackComponent.getHeight() + 2;
		return new Point(x, y);
	}

	/**
	 * Whenever the <code>ValidationResult</code> changes the feedback layer needs to update.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		updateFeedBackLayer();
	}

	/**
	 * Rebuilds the feedback layer from the current <code>ValidationResult</code>.
	 */
	public void updateFeedBackLayer()
	{
		layeredPane.setRootPaneCheckingEnabled(false);
		clearFeedbackLayer();
		// Offsets start at zero, so label positions are measured from the content pane's origin.
		addFeedbackComponents(layeredPane.getContentPane(), model.getResult().keyMap(), 0, 0);
		layeredPane.setRootPaneCheckingEnabled(true);
		layeredPane.repaint();
	}

	/**
	 * Add feedback components for the children of the container, descending into children that have no message
	 * key. Collapsed panes are skipped.
	 * 
	 * @param container The container whose children are checked.
	 */
	private void addFeedbackComponents(Container container, Map<Object, ValidationResult> map, int x, int y)
	{
		// A null container adds nothing.
		if (container == null)
			return;

		// for sub panels that collapse we dont need to register errors

		if (container instanceof JXCollapsiblePane && ((JXCollapsiblePane) container).isCollapsed())
		{
			return;
		}

		// The tree lock keeps the child list stable while it is walked.
		synchronized (container.getTreeLock())
		{
			int componentCount = container.getComponentCount();

			for (int i = 0; i < componentCount; i++)
			{
				Component child = container.getComponent(i);
				if (!child.isVisible())
				{
					continue;
				}

				// Feedback labels themselves are skipped so they never get decorated.
				if (child instanceof JComponent && layeredPane.getLayer(child) != FEEDBACK_LAYER)
				{
					// Components with a message key are not descended into. Others are searched
					// with their offsets added.
					if (!addFeedbackComponent((JComponent) child, map, x, y))
						addFeedbackComponents((Container) child, map, (x + child.getX()), (y + child.getY()));
				}
			}
		}
	}

	private boolean addFeedbackComponent(JComponent comp, Map<Object, ValidationResult> map, int x, int y)
	{
		Object[] messageKeys = ValidationComponentUtils.getMessageKeys(comp);
		Object messageKey = messageKeys == null || messageKeys.length == 0 ? null : messageKeys[0];
		if (messageKey != null)
		{
			ValidationResult result = getValidationResult(comp, map, messageKey);
			// A key missing from the map yields EMPTY, so no label is added.
			if (result != ValidationResult.EMPTY)
			{
				JComponent feedbackComponent = createFeedbackComponent(result);
				if (feedbackComponent != null)
				{
					layeredPane.add(feedbackComponent, FEEDBACK_LAYER_CONSTRAINT);
					Point overlayPosition = getFeedbackComponentOrigin(feedbackComponent, comp);
					overlayPosition.translate(x, y);
					feedbackComponent.setLocation(overlayPosition);
				}
			}
			// True whenever a key exists, even with no label, so that component's children are
			// never checked.
			return true;
		}
		else
		{
			return false;
		}

	}

	private ValidationResult getValidationResult(JComponent comp, Map<Object, ValidationResult> map, Object messageKey)
	{
		// A null map adds no feedback.
		if (map == null)
		{
			return ValidationResult.EMPTY;
		}

		ValidationResult result = map.get(messageKey);
		return result == null ? ValidationResult.EMPTY : result;
	}

	/** Remove any feedback components before the model is updated again. */
	private void clearFeedbackLayer()
	{
		synchronized (layeredPane.getTreeLock())
		{
			int componentCount = layeredPane.getComponentCount();

			// Walks backwards because remove(i) shifts the later indices.
			for (int i = componentCount - 1; i >= 0; i--)
			{
				Component child = layeredPane.getComponent(i);
				if (layeredPane.getLayer(child) == FEEDBACK_LAYER)
					layeredPane.remove(i);
			}
		}
	}

	/**
	 * @return Returns the model.
	 */
	public ValidationResultModel getModel()
	{
		return model;
	}

	public void componentResized(ComponentEvent e)
	{
		updateFeedBackLayer();
	}
}
