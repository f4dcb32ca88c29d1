/*
 * When run, opens the task details recipient selector with the stored callback and recipient list.
 */
package app.clinical;

final class SyncRunnable
implements Runnable
{
	final Callback callback;
	final DataList recipients;
	
	SyncRunnable(Callback callback,
	             DataList recipients)
	{
		this.callback   = callback;
		this.recipients = recipients;
	}
	
	@Override
    public void run()
    {
        TaskDetailsScreen.showRecipientSelector(callback, recipients);
    }
}
