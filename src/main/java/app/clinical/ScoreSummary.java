/*
 * Describes one summarised score: its definition, value, label, reason text, schedule and enabled
 * state.
 */
package app.clinical;

public interface ScoreSummary {
    
	public static final String NO_VALUE = "-";
	
	ScoreDefinition getScoreDefinition();
	float getScore();
	String getLabel();

	String getReasonText();
	
	ExtendedList getSchedule();
	
	boolean isEnabled();
	boolean matches(ScoreDefinition scoreDefinition);
	
}
