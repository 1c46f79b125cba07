package za.co.galdafen.oaf.actions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    
    private static final String              BUNDLE_NAME     = "za.co.galdafen.oaf.actions.messages"; //$NON-NLS-1$
    /**
     * The bundle loads when the class initialises. If it is absent, getBundle throws and the class
     * itself fails to load, not just single lookups.
     */
    private static final ResourceBundle      RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Returns the localised string for the given key, or the key enclosed in
     * '!' characters if no such string exists.
     * 
     * @param key
     * @return
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

}
