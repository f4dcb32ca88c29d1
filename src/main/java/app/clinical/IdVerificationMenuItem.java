package app.clinical;

/**
 * Class implementing a menu item for starting the ID verification process.
 *
 */
public class IdVerificationMenuItem extends PxAction
{
	/**
	 * Construct a new menu item.
	 */
	public IdVerificationMenuItem()
	{
		setName("ID Verification");
	}

// Implementation

	@Override
	protected void performAction()
	{
		// Passes null. Whether anything is shown is decided inside showIfRequired.
		IdentityVerificationScreen.showIfRequired(null);
	}
		
	@Override
	public boolean isVisible()
	{
		// Hidden unless the locale is day-first and there is an organisation to verify with.
		if (!CountryConfig.isDayFirstLocale())
		{
			return(false);
		}
		
		return(IdentityVerificationScreen.getOrganisationToVerifyWith() != null);
	}
	
	@Override
	public String getPageName()
	{
		return("profile_passport");
	}
	
	@Override
	public int getActionId()
	{
		return(48);
	}
}
