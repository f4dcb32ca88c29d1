/*
 * Receives a loaded payload, casts it to DataList (another type throws ClassCastException) and
 * passes it on to onStaffMembersLoaded, which only logs.
 */
package app.clinical;

class StaffMembersLoadedCallback implements Callback {	
	
	final DmpTestScreen screen;

	StaffMembersLoadedCallback(final DmpTestScreen screen) {
		this.screen = screen;
	}

	public void onStaffMembersLoaded(final DataList staffMembers) {
		Log.info("Here");
	}

	@Override
	public void accept(Object payload) {
	    this.onStaffMembersLoaded((DataList) payload);
	}
}
