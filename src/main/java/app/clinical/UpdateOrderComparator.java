package app.clinical;

import java.util.Comparator;

/**
 * Orders task updates and their attachments by date. Where the dates are equal,
 * an update is placed before an attachment.
 * 
 */
final class UpdateOrderComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		FuzzyDate date1 = MessageItemListAdapter.getItemDate(o1);
		FuzzyDate date2 = MessageItemListAdapter.getItemDate(o2);
		
		// Only equal dates reach the type checks, so date order always decides first. Two items of
		// the same kind on one date compare as equal.
		if (!date1.equals(date2))
			return date1.compareTo(date2);
		
		if (o1 instanceof Pair && o2 instanceof TaskUpdate)
			return 1;
		
		if (o1 instanceof TaskUpdate && o2 instanceof Pair)
			return -1;
		
		return 0;
	}
}
