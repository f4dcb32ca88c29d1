/*
 * Background producer for the share call: produce builds an OfferRecordAccessRequest from the
 * screen's current username, date of birth and relationship id, and returns the server's result.
 */
package app.clinical;

class FamilyShareRequest implements Producer
{
	final AddFamilyMemberScreen owner;

	FamilyShareRequest(AddFamilyMemberScreen owner)
	{
		this.owner = owner;
	}

	public ServerCallResult send()
	{
		OfferRecordAccessRequest apiJourneyCall = new OfferRecordAccessRequest(owner.username, owner.dateOfBirth, owner.relationshipTypeUniqueId);
		return ApiRequests.sendRequest(apiJourneyCall);
	}

	@Override
	public Object produce()
	{
		return this.send();
	}
}
