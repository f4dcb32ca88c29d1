/*
 * Receives the Boolean from SendRequestTask; on true, clears the row's service flag on its
 * organisation and rebinds the row so its buttons and label update.
 */
package app.clinical;

class SendRequestCallback implements Callback
{
    final ServiceAccessRow owner;

    SendRequestCallback(ServiceAccessRow owner)
    {
        this.owner = owner;
    }

    public void onResult(Boolean removed)
    {
        if (removed)
        {
            owner.organisation.setService(owner.flag, false);
            owner.bindOrganisation(owner.organisation);
        }
    }

    public void accept(Object value)
    {
        onResult((Boolean)value);
    }
}
