package app.clinical;

import java.util.Comparator;

/**
 * Comparators for ordering records.
 */
public final class ItemComparators {

	private ItemComparators() {
	}

	/**
	 * Orders consultation records by date and time; the same comparator as ConsultationRecord's.
	 */
	public static final Comparator dateTimeComparator = ConsultationRecord.dateTimeComparator;
}
