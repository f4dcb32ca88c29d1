package app.clinical;

import java.util.Comparator;

/**
 * Natural sort of text using some digit detection.
 */
final class NaturalComparator implements Comparator {

	public int compareNatural(String s1, String s2) {
		// text that is not a number sorts after numbers, then ties fall back to plain ordering
		int i1 = NumberUtils.parseIntLenient(s1, Integer.MAX_VALUE);
		int i2 = NumberUtils.parseIntLenient(s2, Integer.MAX_VALUE);
		// For example, "9" sorts before "10". Text that is exactly 2147483647 ties with
		// non-numbers, so plain ordering decides between them.
		int c = NumberUtils.compareInts(i1, i2);
		if(c == 0) {
			c = s1.compareTo(s2);
		}
		return c;
	}


	@Override
	public int compare(Object o1, Object o2) {
		return this.compareNatural((String)o1, (String)o2);
	}

}
