/*
 * Decision for the unscored warning: accepting records the observation with prompt false, which
 * skips the local-server check.
 */
package app.clinical;

final class UnscoredConfirmation implements ShareDecision 
{
	final AssessmentResult observation;
	
	UnscoredConfirmation(AssessmentResult o)
	{
		this.observation = o;
	}
	
	@Override
	public void accept()
	{
		ObservationUtil.recordObservation(observation, false);
	}
	
	@Override
	public void reject()
	{
		// Nothing
	}
}
