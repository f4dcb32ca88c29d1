package app.clinical;

/**
 * Class implementing the menu item for the
 * Summary Care Record module.
 *
 */
public class SummaryCareRecordMenuItem extends ScreenMenuItem
{
	/**
	 * Constructor.
	 */
	public SummaryCareRecordMenuItem()
	{
		super(true);
		
		setName("Summary Care Record");
	}
	
// Implementation
	
	@Override
	public int getActionId()
	{
		return(44);
	}
	
	@Override
	public boolean isVisible()
	{
		// Needs a UK environment and at least one organisation for which anyOrganisationHas(64L)
		// holds.
		return(Session2.isUkEnvironment() && OnlinePatientAccess.anyOrganisationHas(64L));
	}

	@Override
	public MobileScreen createScreen()
	{
		return(new SummaryCareRecordScreen());
	}

	@Override
	public String getPageName()
	{
		return("patientrecord_scr");
	}
}
