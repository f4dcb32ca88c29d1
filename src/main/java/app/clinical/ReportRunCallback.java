/*
 * Receives the unique id of a report chosen from a list, finds that report among the reports given
 * at construction, and tells the user whether the background patient meets its criteria.
 */
package app.clinical;

/**
 * Callback class used to run the selected report.
 *
 */
class ReportRunCallback
implements Callback
{
	public void onReportChosen(String uniqueId)
	{
		EvaluationState	state;
		Patient			patient;
		boolean			met;
		Report			report;
		
		// A null result, such as for an id not in this.reports, leads to an error message that
		// quotes the id.
		report = (Report)UniqueEntity.findByUniqueId(uniqueId, this.reports);
		if (report == null)
		{
			Messages.showError("Could not find the selected report. (UniqueID: " + uniqueId + ")");
		}
		else if (!ReportSupport.getInstance().isSatisfiedBy(report))
		{
			Messages.showError(report.getCode() + " cannot be run as it contains elements that are not supported.");
		}
		else
		{
			patient      = PatientCache.getBackgroundPatient();
			state        = new EvaluationState();
			// A fresh EvaluationState is made for each choice, and only isMet of the built result
			// is used.
			met          = ReportSupport.buildReport(patient, report, state, false, false).isMet();
			
			if (met)
			{
				Messages.showInfo("Patient meets the report criteria.");
			}
			else
			{
				Messages.showInfo("Patient does not meet the report criteria.");
			}
		}
	}
	
	/**
	 * Create a new callback.
	 * 
	 * @param screen  Menu item we're connected to.
	 * @param reports Reports in list.
	 */
	ReportRunCallback(TestReportsMenuItem screen, DataList reports)
	{
		this.screen  = screen;
		this.reports = reports;
	}

	final DataList             reports;
	final TestReportsMenuItem  screen;

	@Override
	public void accept(Object object)
	{
		onReportChosen((String)object);
	}
}
