package app.clinical;

/**
 * A record ordered by its sort key.
 * */
public interface SortableRecord extends EntityKeyed, ConsultationStatus {

	/**
	 * One shared comparator for all records, ordering them by getSortKey with direction flag true.
	 */
	public static final FieldComparator	ORDERING = new SortKeyOrdering(true);
	
	public FuzzyDate getLowerBound();
	
	public FuzzyDate getSortKey();

	public boolean isActive();
	
	public String getLabel();

}
