package app.clinical;

/**
 * Answer to the advance payment notice of a session: "Ok" closes it, "View Organisation Profile"
 * opens the organisation's details.
 */
class LoadCallback implements DeferrableShareDecision
{
	private final Organisation organisation;

	/** The picker showing the notice is not needed after it is shown. */
	LoadCallback(SessionBookingPicker picker, Organisation organisation)
	{
		this.organisation = organisation;
	}

	/** "Ok": nothing more to do. */
	@Override
	public void accept()
	{
	}

	/** "View Organisation Profile". */
	@Override
	public void reject()
	{
		OrganisationDetailsScreen.show(organisation, null);
	}

	@Override
	public void decideLater()
	{
	}
}
