package za.co.galdafen.oaf.components;

import za.co.galdafen.utils.Copyright;

/**
 * A value of an enumeration: a key and the text a combo shows for it.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class EnumValue {

	private final int key;
	private final String text;

	public EnumValue(int key, String text) {
		this.key = key;
		this.text = text;
	}

	public int getKey() {
		return key;
	}

	public boolean equals(Object obj) {
		return obj instanceof EnumValue && ((EnumValue) obj).key == key;
	}

	public int hashCode() {
		return key;
	}

	public String toString() {
		return text;
	}
}
