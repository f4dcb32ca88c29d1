/*
 * Second task given to runWithCallbacks: clears the owner's scheduled flag and, only if it is
 * resumed, reapplies any saved zoom and shows the data.
 */
package app.clinical;

class GraphRefreshTask
	implements Runnable
{
	final ScoreGraphView owner;
	GraphRefreshTask(ScoreGraphView s)
	{
		owner=s;
	}

	@Override
	public void run()
	{
		owner.initScheduled=false;
		if (owner.isResumed())
		{
			if (owner.lastScale>-1)
				owner.graphData.setZoom(owner.lastScale);
			owner.graphView.setData(owner.graphData);
		}
	}
}
