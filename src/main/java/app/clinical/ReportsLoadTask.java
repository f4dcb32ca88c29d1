package app.clinical;

/**
 * Producer implementation for reading the report summary in the background.
 *
 */
class ReportsLoadTask
implements Producer
{	
	@Override
	public Object produce()
	{
		ReferencedReportCacheTask	task;
		
		task = new ReferencedReportCacheTask();
		// Forces a full refresh and runs it on this background thread. Returns null because the
		// callback ignores the result.
		task.setFullRefresh(true);
		task.run();
		
		return(null);
	}
	
	ReportsLoadTask(TestReportsMenuItem screen)
	{
		this.screen = screen;
	}
	
	final TestReportsMenuItem	screen;
}
