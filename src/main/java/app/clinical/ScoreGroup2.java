package app.clinical;

public interface ScoreGroup2 extends Measurable2 {

	public static final String UNRECORDED_LABEL = "Unrecorded";
    public static final String TOTAL_GROUP_LABEL = "Total group score";
    public static final String ANY_ITEM_LABEL = "Any item score";
    public static final String ANY_MANDATORY_LABEL = "Any mandatory item score";
    
    public static final int SCORE_TYPE_NONE = 0;
    public static final int SCORE_TYPE_ANY = 1;
        
    public static final long DEFAULT_ID = 1L;
    
    /**
     * SORT_BOTH keys on rank then total score; SORT_SECONDARY keys on total score only;
     * SORT_PRIMARY only maps to the rank and is not a comparator.
     */
    public static final FieldComparator SORT_BOTH = new TotalSortKeys();
    public static final FieldComparator SORT_SECONDARY = new SecondarySortKey();
	public static final Transformer SORT_PRIMARY = new PrimarySortKey();
	
	/**
	 * ActionItem returns this value as its frequency when it has no context.
	 */
	public static final int DEFAULT_FREQUENCY = Colour.WHITE;

	
	ScoreDefinition getDefinition();
	boolean isRequired();
	long getTotalScore();
	boolean isScored();
	boolean isVisible();
	
	boolean isAnswered();
	String getSummary();
	
	String getDisplayText();	
	
	int getLimit();
	Session3 getSchedule();
	
	String getLabelText();
	long getRank();
	boolean isInAnyOf(DataList values);
	
	boolean isCalculated();

	public int getRepeatCount();
	public void applyTo(Patient keyTableDetails);

	/** The rule tests the group's total score rather than a question's response. */
	boolean isPatientRule();
	/** The rule tests the response to any of the group's questions. */
	boolean isAnyQuestionRule();
	/** The rule tests the responses to the group's completed questions. */
	boolean isFlaggedQuestionRule();
	/** The single question the rule tests, for rules of none of the kinds above. */
	ScoreDefinition getQuestion();
	/** A range rule matches a recorded score within the bounds; any other rule matches an unrecorded one. */
	boolean isRangeRule();

	default float getMinValue() {
		return getLowerBound();
	}

	default float getMaxValue() {
		return getUpperBound();
	}

	/** Whether a rule of the list overrides this one. */
	default boolean isOverriddenBy(DataList rules) {
		return isInAnyOf(rules);
	}
	
}
