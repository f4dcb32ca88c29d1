package app.clinical;

/**
 * Fetches the active staff at the current organisation for booking an appointment; gives null
 * when the request fails, which BookAppointmentCallback reports.
 */
final class StaffMemberFetcher implements Producer
{
	public DataList fetchStaffMembers()
	{
		ServerCallResult result = ApiRequests.sendRequest(new StaffAtUnitRequest(Session2.getCurrentUser(), true));
		if (!ServerCallResult.isSuccessful(result))
		{
			return null;
		}
		StaffAtReply reply = (StaffAtReply) result.getPayload();
		return reply.getRoles();
	}

	@Override
	public Object produce()
	{
		return fetchStaffMembers();
	}
}
