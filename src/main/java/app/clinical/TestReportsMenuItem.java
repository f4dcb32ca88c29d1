/*
 * Dev-environment menu action that first refreshes the referenced report cache in the background;
 * ReportsReloadCallback then calls loadReports, which lists the active reports by name, and
 * ReportRunCallback handles the report that is picked.
 */
package app.clinical;

/**
 * Class implementing the menu action for testing reports.
 *
 */
public final class TestReportsMenuItem extends PxAction
{
	/**
	 * Construct a new menu action.
	 */
	public TestReportsMenuItem()
	{
		setName("Test Reports");
	}
	
	@Override
	public boolean isVisible()
	{
		return(Session2.isDevEnvironment());
	}
	
	@Override
	public String getPageName()
	{
		return(PAGE_NAME);
	}

	@Override
	protected void performAction()
	{
		ReportsLoadTask			runnable;
		ReportsReloadCallback	callback;
		
		runnable = new ReportsLoadTask(this);
		callback = new ReportsReloadCallback(this);
		
		BackgroundTasks.runInBackground(runnable, callback, "Test Reports");
	}
	
// Implementation
	
	final void loadReports()
	{
		DataList			reports;
		DataList			labels;
		Report				report;
		String				id;
		String				name;
		ReportRunCallback	callback;
		
		// Reports are sorted before the labels are built, so each label sits at the same index as
		// its report, though the callback still finds reports by unique id.
		reports = Report.listActive();
		reports.sortBy(Report.NAME_KEY);
		labels  = new DataList(reports.size());
		
		for (int loop = 0; loop < reports.size(); loop++)
		{
			report = (Report)reports.get(loop);
			id     = report.getUniqueId();
			name   = report.getDisplayName();
			
			labels.add(new ChoiceEntry(id, name));
		}
		
		callback = new ReportRunCallback(this, reports);
		
		// The full report list goes to the callback so that the chosen id can be resolved back to
		// a report.
		CacheFacade.getStore().submitJobWithItems("Reports", labels, callback);
	}

	@Override
	public int getActionId()
	{
		return(-1);
	}
	
	/** Fixed page name the module attaches to. */
	private static final String	PAGE_NAME	= "patientrecord_settings";
}
