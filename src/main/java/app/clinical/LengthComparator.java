/*
 * Orders strings by length alone, shorter first; strings of equal length compare as zero.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Compares strings by their length.
 */
final class LengthComparator implements Comparator {


	public int compareLength(String s1, String s2) {
		return s1.length() - s2.length();
	}


	@Override
	public int compare(Object s1, Object s2) {
		return this.compareLength((String)s1, (String)s2);
	}

}
