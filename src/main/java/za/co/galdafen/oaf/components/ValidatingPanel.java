/*
 * Links a panel's input fields to a model and shows validation icons on layer one of the
 * LayeredPanel through ValidatingPanelFeedbackDecorator. Field events go through
 * FieldActionListener, which copies the fields into the model, validates, pops up the messages for
 * the field's key and publishes the result. Sub panels appended with add are registered
 * automatically, and any change to their "result" revalidates the model. Listeners that ask for
 * the result property are also attached to the decorator's model, so they hear about this panel's
 * validation changes. refresh fills the fields with updatingFields set so that the field events it
 * causes are ignored.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.DelayedAction;
import za.co.galdafen.utils.Copyright;

/**
 * A framework for building panels that can carry out data interchange between the model and the user
 * interface and validate the user interface when required.
 * <p>
 * Validation results are shown as feedback icons on a layer above the content pane. Sub panels added to this
 * panel are registered automatically and revalidate the model whenever their <code>"result"</code> property
 * changes. </p>
 */
@Copyright("2007 Sample Vendor")
public abstract class ValidatingPanel extends LayeredPanel implements ValidationFeedbackProvider
{
	/**
	 * Holds the result model that showValidationResult writes to and that the result-property
	 * listeners are forwarded to.
	 */
	protected ValidatingPanelFeedbackDecorator feedbackDecorator;
	private ValidationFeedbackController feedbackController;

	protected InputVerifier verifier;
	protected DelayedAction updateAction;
	private ActionListener actionListener;
	/**
	 * Set only during refresh and read under this panel's monitor.
	 */
	private boolean updatingFields;

	private final class FieldActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			synchronized (ValidatingPanel.this)
			{
				if (updatingFields || !isDisplayable())
				{
					return;
				}
			}

			JComponent input = (JComponent) e.getSource();

			updateModelFromFields();
			ValidationResult result = validateModel();

			if (!result.isEmpty())
			{
				Object[] keys = ValidationComponentUtils.getMessageKeys(input);
				Object key = keys == null || keys.length == 0 ? null : keys[0];

				// A source with no key of its own, such as an editor inside a composite field,
				// falls back to its direct parent's first key; no other ancestor is tried.
				if (key == null && input.getParent() instanceof JComponent)
				{
					keys = ValidationComponentUtils.getMessageKeys((JComponent) input.getParent());
					key = keys == null || keys.length == 0 ? null : keys[0];
				}

				if (key != null)
				{
					ValidationResult subResult = result.subResult(key);
					if (!subResult.isEmpty())
					{
						Application.showValidationMessages(subResult);
						if (subResult.hasErrors() && input.isFocusable() && input.isRequestFocusEnabled())
							input.requestFocus();
					}
				}
			}

			showValidationResult(result);
		}
	}

	/**
	 * One listener is shared by all sub panels. Unlike the dialog, it shows only validateModel's
	 * result, so the event's new value is not merged in.
	 */
	private PropertyChangeListener handler = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			updateModelFromFields();
			showValidationResult(validateModel());
		}

	};

	public ValidatingPanel()
	{
		feedbackDecorator = new ValidatingPanelFeedbackDecorator(this);
		feedbackDecorator.setModel(new DefaultValidationResultModel());
		feedbackController = new ValidationFeedbackController(this);
	}

	public DelayedAction getDelayedUpdateAction()
	{
		if (updateAction == null)
		{
			updateAction = new DelayedAction(100)
			{
				public void run()
				{
					if (isDisplayable())
					{
						ValidationResult result = validateModel();
						showValidationResult(result);
					}
				}
			};
		}

		return updateAction;
	}

	public ActionListener getValidatingActionListener()
	{
		if (actionListener == null)
		{
			actionListener = new FieldActionListener();
		}
		return actionListener;
	}

	protected void initializeValidatingComponent(JComponent comp, String messageKey, boolean mandatory)
	{
		feedbackController.initializeValidatingComponent(comp, messageKey, mandatory);
	}

	protected void registerSubPanel(ValidatingSubPanel subPanel)
	{
		// Removing the listener before adding it keeps one copy per sub panel, even when both
		// addImpl and a direct call register the same panel.
		subPanel.removePropertyChangeListener("result", handler);
		subPanel.addPropertyChangeListener("result", handler);
	}

	protected void showValidationResult(ValidationResult result)
	{
		feedbackDecorator.getModel().setResult(result);
	}

	public final synchronized void refresh()
	{
		updatingFields = true;
		updateFieldsFromModel();
		updatingFields = false;
	}

	protected abstract void updateFieldsFromModel();

	/**
	 * An unnamed listener hears both this component's property changes and the decorator model's
	 * result changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(listener);
		feedbackDecorator.getModel().addPropertyChangeListener(
				ValidationResultModel.PROPERTYNAME_RESULT, listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(propertyName, listener);
		// Only the result property is forwarded; listeners for other names stay on the component
		// alone.
		if (ValidationResultModel.PROPERTYNAME_RESULT.equals(propertyName))
		{
			feedbackDecorator.getModel().addPropertyChangeListener(propertyName, listener);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(listener);
		feedbackDecorator.getModel().removePropertyChangeListener(
				ValidationResultModel.PROPERTYNAME_RESULT, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(propertyName, listener);
		feedbackDecorator.getModel().removePropertyChangeListener(propertyName, listener);
	}

	protected void addImpl(Component comp, Object constraints, int index)
	{
		super.addImpl(comp, constraints, index);

		// Only appends, with index -1, register the sub panel; one inserted at an explicit index
		// must be passed to registerSubPanel by hand.
		if (index == -1 && comp instanceof ValidatingSubPanel)
			registerSubPanel((ValidatingSubPanel) comp);
	}

}
