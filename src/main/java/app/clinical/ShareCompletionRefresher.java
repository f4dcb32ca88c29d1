/*
 * Runs after the share outcome dialog to close the family member screen.
 */
package app.clinical;

class ShareCompletionRefresher implements Runnable
{
	final AddFamilyMemberScreen owner;

	ShareCompletionRefresher(AddFamilyMemberScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.finish();
	}
}
