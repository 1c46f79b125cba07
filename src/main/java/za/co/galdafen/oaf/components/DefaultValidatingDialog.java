/*
 * Gives a ValidatingDialog whose model hooks do nothing: fields are never refreshed from a model,
 * the model is never updated from fields, and validation always reports an empty result. It can
 * therefore stand in wherever a validating dialog is needed but no checks apply.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class DefaultValidatingDialog extends ValidatingDialog {

  /**
   * Creates a new instance of DefaultValidatingDialog
   */
  public DefaultValidatingDialog() {
  }

  public DefaultValidatingDialog(Frame owner) {
    super(owner);
  }

  public DefaultValidatingDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  public DefaultValidatingDialog(Dialog owner) {
    super(owner);
  }

  public DefaultValidatingDialog(Dialog owner, boolean modal) {
    super(owner, modal);
  }

  public DefaultValidatingDialog(Window owner) {
    super(owner);
  }

  protected void updateFieldsFromModel() {
  }

  /**
   * { @inheritDoc }
   */
  public void updateModelFromFields() {
  }

  /**
   * { @inheritDoc }
   */
  public ValidationResult validateModel() {
    // ValidationResult.EMPTY carries no messages, so callers never see errors or warnings from
    // this dialog.
    return ValidationResult.EMPTY;
  }

}
