/*
 * Orders strings through StringUtils.compareText; compare casts both arguments to String.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Compares strings as text.
 */
final class TextComparator implements Comparator {


	public int compareText(String s1, String s2) {
		return StringUtils.compareText(s1, s2);
	}


	@Override
	public int compare(Object s1, Object s2) {
		return this.compareText((String)s1, (String)s2);
	}

}
