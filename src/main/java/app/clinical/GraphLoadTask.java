/*
 * Loads scoring graph data for the active patient and the owner's group into the owner's
 * graphData.
 */
package app.clinical;

class GraphLoadTask
	implements Runnable
{
	final ScoreGraphView owner;
	GraphLoadTask(ScoreGraphView s)
	{
		owner=s;
	}

	@Override
	public void run()
	{
		Patient pt=PatientCache.getActivePatient();
		owner.graphData=ObservationUtil.scoringDataFor(pt,owner.group);
	}
}
