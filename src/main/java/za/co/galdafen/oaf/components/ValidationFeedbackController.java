/*
 * Wires input components to a ValidationFeedbackProvider. Each component gets this focus listener,
 * a mandatory flag and a message key, and most kinds also get the provider's shared action
 * listener. A lasting focus loss copies fields into the model and starts the provider's delayed
 * validation.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.view.ValidationComponentUtils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdesktop.jxlayer.JXLayer;

class ValidationFeedbackController implements FocusListener {

 private ValidationFeedbackProvider feedbackProvider;
 
 public ValidationFeedbackController(final ValidationFeedbackProvider feedbackProvider) {
  super();
  this.feedbackProvider = feedbackProvider;
 }

 protected void initializeValidatingComponent(final JComponent comp, final String messageKey, boolean mandatory) {
  // A JXLayer is only a wrapper, so its inner view gets the listeners and keys instead.
  if (comp instanceof JXLayer<?>) {
   initializeValidatingComponent(((JXLayer<?>)comp).getView(), messageKey, mandatory);
   return;
  }
  comp.addFocusListener(this);
  ValidationComponentUtils.setMandatory(comp, mandatory);
  ValidationComponentUtils.setMessageKey(comp, messageKey);
  
  if (comp instanceof DateChooser) {
   // Both the date chooser and its editor get keys and a focus listener, and the editor takes the
   // action listener.
   initializeValidatingComponent(((DateChooser)comp).getEditor(), messageKey, mandatory);
  } else if (comp instanceof JTextField) {
   final JTextField textField = (JTextField) comp;
   textField.addActionListener(feedbackProvider.getValidatingActionListener());
  } else if (comp instanceof JComboBox) {
   final JComboBox comboBox = (JComboBox) comp;
   // An editable combo reports Enter through its editor, while a fixed combo reports it through
   // its selection action.
   if (comboBox.isEditable()) 
    comboBox.getEditor().addActionListener(feedbackProvider.getValidatingActionListener());
   else 
    comboBox.addActionListener(feedbackProvider.getValidatingActionListener());
  } else if (comp instanceof AbstractButton) {
   final AbstractButton button = (AbstractButton) comp;
   button.addActionListener(feedbackProvider.getValidatingActionListener());
  }
   
 }

 @Override
 public void focusGained(FocusEvent e) {}

 @Override
 public void focusLost(FocusEvent e) {
  // Temporary losses, such as switching windows, are ignored, so validation runs only when focus
  // really moves on.
  if (!e.isTemporary()) {
   feedbackProvider.updateModelFromFields();
   feedbackProvider.getDelayedUpdateAction().execute();
  }
 }

}
