package app.clinical;

/**
 * Accepting renames the databases of every listed role. Rejecting does nothing.
 */
public class DatabaseRenameTask implements ShareDecision
{
    private String oldName = "";
    private String newName = "";

    private DataList roles = null;

    /**
     * Construct the task, passing in the old and new database names and a list of staff roles.
     *
     * @param oldName The old database name.
     * @param newName The new database name.
     * @param roles   The staff roles whose databases are renamed
     */
    public DatabaseRenameTask(String oldName, String newName, DataList roles)
    {
        this.oldName = oldName;
        this.newName = newName;
        this.roles = roles;
    }

    /**
     * Rename the databases of each staff role.
     */
    @Override
    public void accept()
    {
        // roles must be non-null. An empty list renames nothing and shows no alert.
        int count = roles.size();
        String uniqueId;
        StaffRole role;
        boolean success;

        for (int i = 0; i < count; i++)
        {
            role = (StaffRole) roles.get(i);
            uniqueId = role.getUniqueId();

            // A false result is treated as a failed rename for this role.
            success = EntityDatabase.getInstance().verifyFileChecksum(uniqueId, oldName, newName);

            // The loop carries on after a failure, so the remaining roles are still attempted and
            // one alert is shown for each role that fails.
            if (!success)
            {
                DiagnosticLog.logWithHeader("Failed to rename databases from " + oldName + " to " +
                        newName + " for role " + uniqueId);
                DiagnosticLog.logWithHeader("Some files may have been renamed sucessfully, but others have failed");
                DiagnosticLog.logWithHeader("The databases have been backed up, so any data is recoverable.");

                DiagnosticLog.logErrorMessage("Failed to rename databases");

                Messages.showAlert("There was an error migrating data stored on this device. If you believe any data " +
                        "has been lost, contact your local helpdesk.");
            }
        }
    }

    @Override
    public void reject()
    {
        // Nothing to do here
    }
}
