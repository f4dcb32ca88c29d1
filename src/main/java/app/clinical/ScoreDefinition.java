package app.clinical;

import java.util.List;

public interface ScoreDefinition {

	/**
	 * Single bits 1, 2, 4, 8 and 16, so several can be combined in one long.
	 */
	public static final long FLAG_REQUIRED = 1L << 0;
	public static final long FLAG_SCORED = 1L << 1;
	public static final long FLAG_VISIBLE = 1L << 2;
	public static final long FLAG_READONLY = 1L << 3;
	public static final long FLAG_TOTAL = 1L << 4;
	
	
	List getItems();
	long getCount();
	
	String getSummary();
	String getCategory();
	boolean isMandatory();
	boolean isScored();
	long getMinScore();
	long getMaxScore();
	boolean isComplete();
	
	String getUniqueId();
	boolean appliesTo(Patient keyTableDetails);
	String getLocationName();
	boolean isActive();

	/**
	 * The order questions are shown in: implementors keep the item's ordinal as its min score.
	 */
	default long getDisplayOrder() {
		return getMinScore();
	}
	
	
}
