/*
 * On accept, calls verifyFileChecksum with each role's unique id and the old and new database
 * names. A failing role is logged and alerted, and the loop continues with the rest; reject does
 * nothing.
 */
package app.clinical;

/**
 * Renames the databases of each role from the old name to the new name
 */
class RoleDatabaseRenamer implements ShareDecision {
	private String oldDatabaseName = "";
	private String newDatabaseName = "";
	private DataList roles = null;

	public RoleDatabaseRenamer(String oldDatabaseName, String newDatabaseName, DataList roles) {
		this.oldDatabaseName = oldDatabaseName;
		this.newDatabaseName = newDatabaseName;
		this.roles = roles;
	}

	@Override
	public void accept() {
		// The list must hold StaffRole entries, and a null list passed to the constructor throws
		// here.
		int size = roles.size();
		for (int r = 0; r < size; r++) {
			String role = ((StaffRole) roles.get(r)).getUniqueId();
			if (!CodeRepository.getInstance().verifyFileChecksum(role, oldDatabaseName, newDatabaseName)) {
				Log.logWithHeader("Failed to rename databases from " + oldDatabaseName + " to " + newDatabaseName + " for role " + role);
				Log.logWithHeader("Some files may have been renamed sucessfully, but others have failed");
				Log.logWithHeader("The databases have been backed up, so any data is recoverable.");
				Log.logErrorMessage("Failed to rename databases");
				// The alert is shown once for each failing role, so several failures show several
				// alerts.
				MessageDialog.showAlert("There was an error migrating data stored on this device. If you believe any data has been lost, contact your local helpdesk.");
			}
		}
	}

	@Override
	public void reject() {
	}
}
