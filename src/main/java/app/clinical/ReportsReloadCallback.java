package app.clinical;

/**
 * Callback implementation for reading the report data in the background.
 *
 */
class ReportsReloadCallback
implements Callback
{
    @Override
    public void accept(Object object)
    {
    	// Ignores the null result and rebuilds the report list.
    	this.screen.loadReports();
	}
	
	ReportsReloadCallback(TestReportsMenuItem screen)
	{
		this.screen = screen;
	}
	
	final TestReportsMenuItem	screen;
}
