/*
 * Defines what a panel supplies so that ValidationFeedbackController can copy fields to the model,
 * validate it, and report the result.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;

import java.awt.event.ActionListener;

import za.co.galdafen.oaf.DelayedAction;

public interface ValidationFeedbackProvider {

 public ValidationResult validateModel();
 
 public void updateModelFromFields();
 
 public DelayedAction getDelayedUpdateAction();
 
 public ActionListener getValidatingActionListener();
 
}
