/*
 * Supplies keys for EventSummaryRow objects to FieldComparator, with getDtEvent as the primary key
 * and getDtEventCreation as the secondary key; the descending flag is passed straight to the
 * superclass.
 */
package app.clinical;

final class DateRangeKey extends FieldComparator {

	DateRangeKey(boolean descending) {
		super(descending);
	}

	public FuzzyDate startOf(EventSummaryRow summary) {
		return summary.getDtEvent();
	}

	public FuzzyDate endOf(EventSummaryRow summary) {
		return summary.getDtEventCreation();
	}

    @Override
    public Comparable secondaryKey(Object obj) {
        return endOf((EventSummaryRow) obj);
    }

    @Override
    public Comparable primaryKey(Object obj) {
        return startOf((EventSummaryRow) obj);
    }
}
