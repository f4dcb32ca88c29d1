package app.clinical;

import java.util.Comparator;

/**
 * Compares strings without respect to case.
 */
final class CaseInsensitiveComparator implements Comparator {

	/**
	 * Compares two strings, ignoring case.
	 * @param s1  A string.
	 * @param s2  A string to compare to the first.
	 * @return  A positive integer if the first string alphabetically follows the second,
	 * zero if they are considered equivalent, otherwise a negative integer.
	 */
	public int compareIgnoringCase(String s1, String s2) {
		return StringUtils.compare(s1, s2, true);
	}


	@Override
	public int compare(Object s1, Object s2) {
		// Both arguments must be Strings, or the cast throws ClassCastException.
		return this.compareIgnoringCase((String)s1, (String)s2);
	}


}
