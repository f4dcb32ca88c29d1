/*
 * Downloads the staff at the current unit and saves every returned role to the local entity
 * database. It is available only when the role code is 1.
 */
package app.clinical;

public class StaffCacheJob extends StatusJob {

	@Override
	public int getId() {
		return 276;
	}

	@Override
	public int execute() {
		ServerCallResult result = ApiRequests.sendRequest(new StaffAtUnitRequest(false));
		// Any status other than STATUS_SUCCESS returns 1 to retry, and nothing is saved.
		if (result.getStatus() != ServerCallResult.STATUS_SUCCESS) {
			return 1;
		}
		StaffAtReply reply = (StaffAtReply) result.getPayload();
		DataList roles = reply.getRoles();
		EntityDatabase db = EntityDatabase.getInstance();
		db.saveEntities(roles);
		return 0;
	}

	@Override
	public String getProgressText() {
		return "Caching staff members at prunit";
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return Session2.getRoleCode() == 1;
	}

}
