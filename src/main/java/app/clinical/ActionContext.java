package app.clinical;

import java.util.List;

/**
 * Owner of ActionItems; it supplies their frequency and receives the total score from applyScore.
 */
public interface ActionContext {

	ActionState getRule();
	
	Score getProfile();
	
	List getRecords();

	FuzzyDate getDate();

	String getName();

	void refresh();

	void setTotalScore(float score);

	boolean isActive();
	
	boolean isLocked();
	
	void setLocked(boolean value);

	boolean isComplete();

	FuzzyDate getEndDate();

	void setFrequency(int frequency);
	
	int getFrequency();

	/** Whether a calculated rule may lock the owner's selection: only while it is not complete. */
	default boolean isLockable() {
		return !isComplete();
	}
	
}
