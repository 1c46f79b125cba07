/*
 * Links a dialog's input fields to a model and shows validation feedback on the dialog's root
 * pane. Field events reach FieldActionListener through getValidatingActionListener: it calls
 * updateModelFromFields, then validateModel, pops up the messages for the source field's first
 * message key and publishes the full result to the decorator's model. refresh runs
 * updateFieldsFromModel with updatingFields set, so action events fired while fields are being
 * filled are ignored. Sub panels report through their "result" property, which is merged with the
 * dialog's own validation, and acceptChanges is the final check that returns false on errors.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.DelayedAction;

/**
 * A framework for building dialog boxes that can carry out data interchange between the data model and the user
 * interface and validate the user interface when required.
 * <p>
 * Validation results are shown as feedback icons on the root pane of the dialog. Sub panels added with
 * <code>addSubPanel</code> contribute their own results through the <code>"result"</code> property. </p>
 */
public abstract class ValidatingDialog extends MesDialog implements ValidationFeedbackProvider
{
	/**
	 * True only while refresh is running; it is read under the dialog's monitor, the same lock
	 * that refresh holds.
	 */
	private boolean updatingFields;
	private RootPaneFeedbackDecorator feedbackDecorator;
	private ValidationFeedbackController feedbackController;
	protected InputVerifier verifier;
	protected DelayedAction updateAction;
	private ActionListener actionListener;

	private final class FieldActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Refresh holds this lock for its whole run, so a listener on another thread waits
			// until it ends; events fired on the refreshing thread re-enter the lock, see the flag
			// set and return.
			synchronized (ValidatingDialog.this)
			{
				if (updatingFields || !isDisplayable())
				{
					return;
				}
			}

			// The event source must be a JComponent; otherwise the cast throws ClassCastException.
			JComponent input = (JComponent) e.getSource();

			updateModelFromFields();
			ValidationResult result = validateModel();

			if (!result.isEmpty())
			{
				Object[] keys = ValidationComponentUtils.getMessageKeys(input);
				// Only the first key is used: a field with keys {"a", "b"} pops up the messages
				// for "a" alone, though the messages for "b" still reach the feedback icons.
				Object key = keys == null || keys.length == 0 ? null : keys[0];
				if (key != null)
				{
					ValidationResult subResult = result.subResult(key);
					if (!subResult.isEmpty())
					{
						Application.showValidationMessages(subResult);
						// Focus returns to the field only when its messages include an error;
						// warnings are shown but focus stays where it is.
						if (subResult.hasErrors() && input.isFocusable() && input.isRequestFocusEnabled())
							input.requestFocus();
					}
				}
			}

			// The whole result is published rather than the sub-result, so every keyed component's
			// icon is refreshed.
			showValidationResult(result);
		}
	}

	public ValidatingDialog()
	{
		initialize();
	}

	public ValidatingDialog(Frame owner)
	{
		super(owner);
		initialize();
	}

	public ValidatingDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		initialize();
	}

	public ValidatingDialog(Dialog owner)
	{
		super(owner);
		initialize();
	}

	public ValidatingDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		initialize();
	}

	public ValidatingDialog(Window owner)
	{
		super(owner);
		initialize();
	}

	/**
	 * Every constructor calls this after the superclass constructor; showValidationResult later
	 * replaces the result held by this fresh model.
	 */
	private void initialize()
	{
		feedbackDecorator = new RootPaneFeedbackDecorator(this);
		feedbackDecorator.setModel(new DefaultValidationResultModel());
		feedbackController = new ValidationFeedbackController(this);
	}

	public DelayedAction getDelayedUpdateAction()
	{
		if (updateAction == null)
		{
			// Created once and cached; run validates without copying the fields, so the model must
			// already be current. The displayable check skips a dialog that was disposed before
			// the delay ran out.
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

	protected void addSubPanel(ValidatingSubPanel subPanel)
	{
		addSubPanel(subPanel, null);
	}

	protected void addSubPanel(ValidatingSubPanel subPanel, Object constraints)
	{
		super.add(subPanel, constraints);
		registerSubPanel(subPanel);
	}

	protected void registerSubPanel(ValidatingSubPanel subPanel)
	{
		subPanel.addPropertyChangeListener("result", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				updateModelFromFields();
				ValidationResult result = new ValidationResult();
				result.addAllFrom(validateModel());
				if (evt.getNewValue() != null)
				{
					// The new value must be a ValidationResult. It is merged into a copy, because
					// validateModel may return an unmodifiable result.
					result.addAllFrom((ValidationResult) evt.getNewValue());
				}
				showValidationResult(result);
			}
		});

	}

	protected void showValidationResult(ValidationResult result)
	{
		feedbackDecorator.getModel().setResult(result);
	}

	/**
	 * The flag is cleared only after updateFieldsFromModel returns.
	 */
	public final synchronized void refresh()
	{
		updatingFields = true;
		updateFieldsFromModel();
		updatingFields = false;
	}

	protected abstract void updateFieldsFromModel();

	/**
	 * Returns true when the result is null or has no errors. A result with one warning shows its
	 * message in a window owned by this dialog and still returns true.
	 */
	protected boolean acceptChanges()
	{
		updateModelFromFields();
		ValidationResult result = validateModel();
		showResult(result);
		if (result != null && result.hasErrors())
			return false;

		return true;
	}

	private void showResult(ValidationResult result)
	{
		if (result != null && !result.isEmpty())
		{
			Application.showValidationMessages(this, result);
		}

	}
}
