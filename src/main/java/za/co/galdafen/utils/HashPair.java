/*
 * Holds two values together, as for a hash key; equals and hashCode both compare or combine the
 * two values, and either value may be null.
 */
package za.co.galdafen.utils;

/**
 * A pair of values, equal to another pair holding equal values.
 */
@Copyright("2007 Sample Vendor Ltd. All rights reserved")
public class HashPair<A, B> {

	private final A first;
	private final B second;

	public HashPair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof HashPair))
			return false;
		HashPair<?, ?> other = (HashPair<?, ?>) obj;
		return Utils.equals(first, other.first) && Utils.equals(second, other.second);
	}

	public int hashCode() {
		// Equal pairs get equal hashes: (1, 2) gives 1 * 31 + 2 = 33, and a null value counts as
		// 0.
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}
}
