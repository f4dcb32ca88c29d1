package app.clinical;

/**
 * Two tests of a period against the filter: any overlap, or full inclusion.
 */
public interface PeriodFilter
{
	/** Checks for an overlap with the given period */
	public boolean overlaps (ColumnMetadata period);

	/** Checks if the given period is entirely included */
	public boolean includes (ColumnMetadata period);
}
