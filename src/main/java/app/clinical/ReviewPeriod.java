package app.clinical;

/**
 * The period a care plan review covers in the patient record: from its due date to the date it
 * was performed (open while it is still to be done).
 */
public final class ReviewPeriod implements DisplayableEntity
{
	private final CarePlanReview review;
	private final FuzzyDate start;
	private final FuzzyDate end;

	private ReviewPeriod(CarePlanReview review, FuzzyDate start, FuzzyDate end)
	{
		this.review = review;
		this.start = start;
		this.end = end;
	}

	/** The period of a review; null for a review without a due date. */
	public static ReviewPeriod create(CarePlanReview review, Patient patient)
	{
		if (review == null || FuzzyDate.isNullOrSpecial(review.getDueDate()))
			return null;
		FuzzyDate performed = review.getPerformedDate();
		FuzzyDate end = FuzzyDate.isNullOrSpecial(performed) ? FuzzyDate.maxValue() : performed;
		return new ReviewPeriod(review, review.getDueDate(), end);
	}

	/** The periods of the reviews (CarePlanReview items) that have one. */
	public static DataList build(DataList reviews, Patient patient)
	{
		DataList periods = new DataList();
		if (reviews == null)
			return periods;
		for (int i = 0; i < reviews.size(); i++)
		{
			ReviewPeriod period = create((CarePlanReview) reviews.get(i), patient);
			if (period != null)
				periods.add(period);
		}
		return periods;
	}

	public CarePlanReview getReview()
	{
		return review;
	}

	public FuzzyDate getStart()
	{
		return start;
	}

	public FuzzyDate getEnd()
	{
		return end;
	}

	public boolean isOpen()
	{
		return end.isMaxDate();
	}

	@Override
	public FuzzyDate getDtEvent()
	{
		return start;
	}

	@Override
	public String getTypeDescription()
	{
		return "Care plan review";
	}

	@Override
	public DataList getSummaryValues(Patient patient)
	{
		DataList values = new DataList();
		values.add(getTypeDescription());
		values.add(FuzzyDate.formatDateRange(start, isOpen() ? null : end));
		return values;
	}

	/** Periods of the same review are equal, so a new period replaces the old one. */
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof ReviewPeriod) && ((ReviewPeriod) o).review == review;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(review);
	}
}
