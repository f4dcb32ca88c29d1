/*
 * Orders observation wrappers by location text; ObsWrapper applies it for the BedNumber sort and
 * whenever no sort type is given.
 */
package app.clinical;

import java.util.Comparator;

final class BedLocationComparator implements Comparator{
	public int compareLocation( ObsWrapper a, ObsWrapper b ) {
		return StringUtils.compareStrings(a.getLocation(), b.getLocation());
	}

	@Override
	public int compare( Object o1, Object o2 ) {
		return compareLocation( (ObsWrapper)o1, (ObsWrapper)o2 );
	}
}
