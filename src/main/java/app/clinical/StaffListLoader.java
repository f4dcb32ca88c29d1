/*
 * Producer for a contact form that loads, from the server, the staff at the owner's context.
 */
package app.clinical;

class StaffListLoader implements Producer
{
	final CreateContactForm owner;

	StaffListLoader(CreateContactForm owner) {
		this.owner = owner;
	}

	/**
	 * On failure it shows an error and returns an empty list, leaving owner.loaded unchanged. On
	 * success it sets owner.loaded before returning the reply's roles.
	 */
	public DataList loadStaffMembers()
	{
		ServerCallResult result = ApiRequests.sendRequest(new StaffAtUnitRequest(this.owner.context, true));

		if(!ServerCallResult.isSuccessful(result))
		{
			Messages.showError("There was an error finding the staff members.");
			return new DataList();
		}

		owner.loaded = true;
		StaffAtReply reply = (StaffAtReply)result.getPayload();
		return reply.getRoles();
	}

	@Override
	public Object produce() {
		return loadStaffMembers();
	}
}
