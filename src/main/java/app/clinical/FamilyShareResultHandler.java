/*
 * Receives the background task's result, casts it to ServerCallResult and hands it to the owning
 * screen's handleShareResponse.
 */
package app.clinical;

class FamilyShareResultHandler implements Callback
{
	final AddFamilyMemberScreen owner;

	FamilyShareResultHandler(AddFamilyMemberScreen owner)
	{
		this.owner = owner;
	}

	public void handleResult(ServerCallResult response)
	{
		// Handle the response
		owner.handleShareResponse(response);
	}

	@Override
	public void accept(Object data)
	{
		this.handleResult((ServerCallResult) data);
	}
}
