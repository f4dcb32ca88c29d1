package app.clinical;

/**
 * Entry key extractor for comparing care plan reviews by due date.
 */
final class CarePlanReviewKeyExtractor extends FieldComparator
{
	public FuzzyDate getOutcome(CarePlanReview entry)
	{
		return entry.getDueDate();
	}

	@Override
	public Comparable getKey(Object entry)
	{
		// Sorts by due date. entry must be a CarePlanReview.
		return getOutcome((CarePlanReview)entry);
	}
}
