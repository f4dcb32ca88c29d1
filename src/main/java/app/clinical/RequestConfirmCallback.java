/*
 * Dialog callback that, on Yes, tells the owning row to send its change, passing whether access is
 * requested or removed.
 */
package app.clinical;

class RequestConfirmCallback implements ShareDecision
{
    final ServiceAccessRow owner;
    final boolean sendRequested;

    RequestConfirmCallback(ServiceAccessRow owner, boolean sendRequested)
    {
        this.owner = owner;
        this.sendRequested = sendRequested;
    }

    public void accept()
    {
        owner.sendRequest(sendRequested);
    }

    public void reject()
    {
    }
}
