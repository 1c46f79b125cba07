package za.co.galdafen.utils;

/**
 * Compares an element with a key that stands for one of its attributes.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public interface AttributeComparator<T, K> {

	/**
	 * @return negative, zero or positive as the element's attribute is less
	 *         than, equal to or greater than the key
	 */
	int compare(T element, K key);
}
