package app.clinical;

/**
 * Class implementing the menu item to start the medication requests user interface.
 *
 */
public class MedicationRequestsMenuItem extends ScreenMenuItem
{
	/**
	 * Construct a new menu item.
	 */
	public MedicationRequestsMenuItem()
	{
		// true means the requests page opens in a new window.
		super(true);
		setName("Medication Requests");
	}

// Implementation
	
	@Override
	public MobileScreen createScreen()
	{
		return(new MedicationRequestsPage());
	}
	
	@Override
	public boolean isSingleAction()
	{
		return(true);
	}
	
	@Override
	public String getPageName()
	{
		return(MR_PAGE_NAME);
	}
	
	@Override
	public int getActionId()
	{
		return(42);
	}
	
	@Override
	public boolean isVisible()
	{
		// Hidden when isNotZoneI2 is false. Otherwise visible only for a verified background
		// patient.
		if (!RegionChecks.isNotZoneI2())
		{
			return(false);
		}
		
		// Uses the background patient, not the active one. A null here would throw.
		return(PatientCache.getBackgroundPatient().isVerifiedPatient());
	}
	
	/** Fixed page name the screen attaches to. */
	private static final String	MR_PAGE_NAME	= "pat_request_medication";
}
