/*
 * Background producer that submits the owning row's access change and shows the outcome message
 * itself.
 */
package app.clinical;

class SendRequestTask implements Producer
{
    final ServiceAccessRow owner;
    final boolean requesting;

    SendRequestTask(ServiceAccessRow owner, boolean requesting)
    {
        this.owner = owner;
        this.requesting = requesting;
    }

    public Boolean runRequest()
    {
        boolean result = false;
        if (owner.submitChange(requesting))
        {
            if (requesting)
            {
                Messages.showInfo("Request sent successfully.");
            }
            else
            {
                Messages.showInfo("Access removed successfully. This will take effect when the patient is refreshed.");
                // Only a successful removal yields true, which makes SendRequestCallback clear the
                // flag locally; a successful request leaves the row unchanged.
                result = true;
            }
        }
        else
        {
            // Every false from submitChange lands here, including the case where submitChange has
            // already shown the server's own message.
            Messages.showError("There was an error amending access at this " +
            						"unit. Please make sure you are online and try again.");
        }
        return result;
    }

    public Boolean produce()
    {
        return runRequest();
    }
}
