package za.co.galdafen.oaf.components;

import javax.swing.JFormattedTextField;

import za.co.galdafen.oaf.components.text.DecimalMaskFormatter;
import za.co.galdafen.utils.Copyright;

/**
 * Decimal format text field.
 * This class allows editing of decimal numbers using a {@link DecimalMaskFormatter}.
 */
@Copyright("2008 Example Corp. All rights reserved")
public class DecimalTextField extends JFormattedTextField {

  /**
   * Internal formatter factory implementation.
   */
  private static final class DecimalFormatterFactory extends AbstractFormatterFactory {

    /*
     * Only need one formatter. 
     */
    private final DecimalMaskFormatter formatter = new DecimalMaskFormatter();

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractFormatter getFormatter(JFormattedTextField tf) {
      // Every call returns the same formatter. Each field builds its own factory in init(), so
      // that formatter serves only this one field.
      return formatter;
    }

  }

  /*
   * Internal formatter factory instance.
   */
  private DecimalFormatterFactory formatterFactory;

  /**
   * Creates a new instance of DecimalTextField.
   * Uses a 'null' initial value.
   */
  public DecimalTextField() {
    this(null);
  }

  /**
   * Creates a new instance of DecimalTextField.
   * Uses the value supplied as the initial value.
   * 
   * @param value
   *          initial value.
   */
  public DecimalTextField(Double value) {
    init();
    // init() must run first so that the value is shown through the decimal formatter rather than a
    // default one.
    setValue(value);
  }

  /*
   * Sets up the internal formatters etc.
   */
  private void init() {
    formatterFactory = new DecimalFormatterFactory();
    setFormatterFactory(formatterFactory);
    // PERSIST neither commits nor reverts when focus is lost, so the typed text stays as it is.
    setFocusLostBehavior(JFormattedTextField.PERSIST);
    setHorizontalAlignment(RIGHT);
  }

}
