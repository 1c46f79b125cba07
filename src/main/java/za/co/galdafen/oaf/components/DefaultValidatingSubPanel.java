/*
 * A ValidatingSubPanel with empty model hooks whose validateModel always returns
 * ValidationResult.EMPTY, so it moves no data between fields and model and reports no problems.
 */
package za.co.galdafen.oaf.components;

import com.jgoodies.validation.ValidationResult;

public class DefaultValidatingSubPanel extends ValidatingSubPanel {

  /**
   * Creates a new instance of DefaultValidatingSubPanel
   */
  public DefaultValidatingSubPanel() {
  }

  /**
   * { @inheritDoc }
   */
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
    return ValidationResult.EMPTY;
  }
}
