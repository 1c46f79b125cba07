/*
 * Abstract panel that acts as a validation result model by passing every result query and change
 * to an inner DefaultValidationResultModel. Subclasses register fields through
 * initializeValidatingComponent. An action on a field copies field values into the model,
 * validates it, stores the result and reports that field's messages. A lasting focus loss does the
 * same through a delayed update. refresh writes model values back into the fields while field
 * actions are ignored.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import za.co.galdafen.oaf.Application;
import za.co.galdafen.oaf.DelayedAction;

public abstract class ValidatingSubPanel extends JPanel implements ValidationResultModel,
                                                                   ValidationFeedbackProvider 
{
 /**
  * Created lazily by getValidatingActionListener, so every registered field shares this one
  * instance.
  */
 private FieldActionListener actionListener;
 private final class FieldActionListener implements ActionListener {

  @Override
  public void actionPerformed(ActionEvent e) {
   // Filling fields in refresh can fire actions of its own, and this check keeps those from
   // copying half-updated fields back into the model.
   synchronized (ValidatingSubPanel.this) {
    if (updatingFields || !isDisplayable())
     return;
   }
   
   final JComponent input = (JComponent)e.getSource(); 
   updateModelFromFields();
   final ValidationResult result = validateModel();
   validationResultModel.setResult(result);
   
   if (!result.isEmpty()) {
    final Object[] keys = ValidationComponentUtils.getMessageKeys(input);
    // Only the first message key of the source field is used. A field with no key shows no
    // message, but the full result is still stored.
    final Object key = keys == null || keys.length == 0 ? null : keys[0];
    if (key != null) {
     final ValidationResult subResult = result.subResult(key);
     if (!subResult.isEmpty()) {
      Application.showValidationMessages(subResult);
      // Focus goes back to the field only for errors, not warnings, and only when the field can
      // take it.
      if (subResult.hasErrors())
       if (input.isFocusable() && input.isRequestFocusEnabled())
        input.requestFocus();
     }
    }
   } 
  }
  
 }

 private DefaultValidationResultModel validationResultModel = new DefaultValidationResultModel();
 private ValidationFeedbackController feedbackController = new ValidationFeedbackController(this);
 private DelayedAction updateAction;
 /**
  * True only while refresh runs, and read under the panel's lock by the action listener.
  */
 private boolean updatingFields;
 
 @Override
 public DelayedAction getDelayedUpdateAction() {
  if (updateAction == null) 
   updateAction = new DelayedAction(100) {
    @Override
    public void run() {
     // The delayed run can come after the panel has left its window, so validation is skipped
     // then.
     if (ValidatingSubPanel.this.isDisplayable()) {
      ValidatingSubPanel.this.validationResultModel.setResult(validateModel());
     }
    }
   };
  return updateAction;
 }

  @Override
 public ValidationResult getResult() {
  return validationResultModel.getResult();
 }

 public Severity getSeverity() {
  return validationResultModel.getSeverity();
 }

 public boolean hasErrors() {
  return validationResultModel.hasErrors();
 }

 public boolean hasMessages() {
  return validationResultModel.hasMessages();
 }

 @Override
 public void setResult(ValidationResult newResult) {
  validationResultModel.setResult(newResult);
 }

 @Override
 public void addPropertyChangeListener(PropertyChangeListener listener) {
  // Each listener goes to both the panel and the inner model, so it hears component property
  // changes as well as validation result changes.
  super.addPropertyChangeListener(listener);
  validationResultModel.addPropertyChangeListener(listener);
 }

 @Override
 public void addPropertyChangeListener(String propertyName,
                                       PropertyChangeListener listener) {
  super.addPropertyChangeListener(propertyName, listener);
  validationResultModel.addPropertyChangeListener(propertyName, listener);
 }

 @Override
 public void removePropertyChangeListener(PropertyChangeListener listener) {
  super.removePropertyChangeListener(listener);
  validationResultModel.removePropertyChangeListener(listener);
 }

 @Override
 public void removePropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) {
  super.removePropertyChangeListener(propertyName, listener);
  validationResultModel.removePropertyChangeListener(propertyName, listener);
 }

 @Override
 public final ActionListener getValidatingActionListener() {
  if (actionListener == null) 
   actionListener = new FieldActionListener(); 
  return actionListener;
 }

 protected void initializeValidatingComponent(final JComponent comp, final String messageKey, boolean mandatory) {
  feedbackController.initializeValidatingComponent(comp, messageKey, mandatory);
 }
 
 public final synchronized void refresh() {
  updatingFields = true;
  updateFieldsFromModel();
  updatingFields = false;
 }

 protected abstract void updateFieldsFromModel();
 
}
