/*
 * Looks up this package's localised strings in a resource bundle loaded once when the class
 * initialises.
 */
package za.co.galdafen.oaf.components;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
  
  private static final String BUNDLE_NAME = "za.co.galdafen.oaf.components.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
  
  private Messages() {
  }
  
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e) {
      // A missing key returns the key between exclamation marks, e.g.
      // "!MaintenanceTable.EditRow!", instead of throwing.
      return '!' + key + '!';
    }
  }
  
}
