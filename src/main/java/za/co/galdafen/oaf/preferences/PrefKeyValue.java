package za.co.galdafen.oaf.preferences;

import za.co.galdafen.utils.Copyright;

/**
 * Simple data structure class for storing a preference key name/value pair.
 * This should be considered package private.
 */
@Copyright("2008 Medical EDI Services. All rights reserved")
class PrefKeyValue {

	/**
	 * Both fields are read and written directly by the editor dialog and table model.
	 */
	protected String key;
	
	protected String value;
	
}
