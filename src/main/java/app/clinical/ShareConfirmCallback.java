package app.clinical;

/**
 * Bridges the confirmation dialog to the screen. Only accept sends the request.
 */
class ShareConfirmCallback implements ShareDecision
{
	final AddFamilyMemberScreen owner;

	ShareConfirmCallback(AddFamilyMemberScreen owner)
	{
		this.owner = owner;
	}

	/**
	 * Shares the record with the chosen family member
	 */
	@Override
	public void accept()
	{
		owner.sendShareRequest();
	}

	/**
	 * The user backs out of the action.
	 */
	@Override
	public void reject()
	{
		// No action is needed.
	}
}
