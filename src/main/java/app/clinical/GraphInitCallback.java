/*
 * Completion step for a graph load: clears the loading flag, then refills the grid only if the
 * screen is currently showing.
 */
package app.clinical;

class GraphInitCallback implements Runnable
{
	final ClockChangeWarningScreen screen;
	
	GraphInitCallback(ClockChangeWarningScreen screen)
	{this.screen=screen;}
	
	@Override
	public void run()
	{
		screen.graphsLoading=false;
		// When not resumed the fetched data stays in graphData, so onResume does not fetch again
		// and createLayout can load it.
		if(screen.isResumed())
		{
			screen.graphsPanel.reset();
			screen.graphsPanel.load(screen.graphData);
		}
	}
}
