package app.clinical;

/**
 * A recorded score of a scoring group item: the perform (metric) it belongs to, the reason no value
 * was recorded, and the score definition it answers.
 */
public interface ScoreDefinitionEntry extends ScoreSummary
{
	/** The unique id of the perform the entry was recorded in. */
	String getMetricUid();

	/** The text of the reason no value was recorded; blank when a value was recorded. */
	String getReasonNotRecordedText();

	/** The score definition the entry answers. */
	ScoreDefinition getDefinition();
}
