/*
 * Background producer for DmpTestScreen: produce requests the staff at the organisation
 * Session2.getCurrentUser returns and gives the reply's roles, or shows an error and gives an
 * empty list when the call fails.
 */
package app.clinical;

class StaffMemberLoader implements Producer {

	final DmpTestScreen screen;
	
	StaffMemberLoader(final DmpTestScreen screen) {
		this.screen = screen;
	}
	
	public DataList loadStaffMembers () {
		final Organisation organisation = Session2.getCurrentUser();
		
		final StaffAtUnitRequest r = new StaffAtUnitRequest(organisation, true);
		
		final ServerCallResult rval = ApiRequests.sendRequest(r);
		if (!ServerCallResult.isSuccessful(rval)) {
			Messages.showError("There was an error finding the staff members.");
			return new DataList();
		}
		final StaffAtReply reply = (StaffAtReply) rval.getPayload();
		
		return reply.getRoles();
	}

	@Override
	public Object produce() {
		return this.loadStaffMembers();
	}
	
}
