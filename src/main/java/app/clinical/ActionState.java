/*
 * Describes the rule behind an action: a labelled TimeSpan2 with primary, secondary and fallback
 * schedules and status queries. It also checks whether a given ActionItem is eligible or
 * actionable for a patient.
 */
package app.clinical;

public interface ActionState extends TimeSpan2 {
	
	public static final long FLAG_ACTIVE = 1L << 0;
	public static final long FLAG_PAUSED = 1L << 1;
	public static final long FLAG_DUE = 1L << 2;
	public static final long FLAG_EXPIRED = 1L << 3;
	
	
	String getLabel();

	ExtendedList getPrimarySchedule();

	ExtendedList getSecondarySchedule();

	boolean isRecurring();

	ExtendedList getFallbackSchedule();

	boolean isEligible(ActionItem action, Patient keyTableDetails);
	
	boolean isEnabled();
	
	void refresh();
	
	boolean isComplete();
	
	boolean isPending();
	
	boolean isSkipped();

	boolean isActionable(ActionItem actionItem, Patient keyTableDetails);

	boolean isHidden();
	
}
