/*
 * Deferred start of a scoring group's entry method with the unscored flag and the id stored as
 * patientId; confirmIfNeeded runs it.
 */
package app.clinical;

final class ScoringGroupRunnable implements Runnable
{
	final ScoringGroup scoringGroup;
	final boolean unscored;
	final String patientId;

	ScoringGroupRunnable(ScoringGroup scoringGroup, boolean unscored, String patientId)
	{
		this.scoringGroup = scoringGroup;
		this.unscored = unscored;
		this.patientId = patientId;
	}
	
	@Override
	public void run() 
	{
		scoringGroup.startEntryMethod(unscored, patientId);
	}
}
