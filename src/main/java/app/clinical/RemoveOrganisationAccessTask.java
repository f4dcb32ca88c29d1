/*
 * Sends a request removing online patient access for the panel's organisation and returns whether
 * the server sent the task, telling the user of any failure.
 */
package app.clinical;

class RemoveOrganisationAccessTask implements Producer
{
    final OrganisationAccessPanel owner;

    RemoveOrganisationAccessTask(OrganisationAccessPanel owner)
    {
        this.owner = owner;
    }

    public Boolean removeAccess()
    {
        RemoveOnlinePatientAccessRequest req = new RemoveOnlinePatientAccessRequest(
            owner.organisation);
        ServerCallResult softResult = ApiRequests.sendRequest(req);
        // A null result or any status other than 0 falls through to the generic error and false.
        if (softResult != null && softResult.getStatus() == 0)
        {
            // A successful call can still leave the task unsent, and the server's user message
            // then explains why.
            if (!req.isTaskSent())
            {
                Messages.showErrorText(req.getUserMessage());
            }
            return Boolean.valueOf(req.isTaskSent());
        }
        Messages.showError("There was an error removing organisation " +
        		"access. Please make sure you are online and try again.");
        return false;
    }

    public Boolean produce()
    {
        return removeAccess();
    }
}
