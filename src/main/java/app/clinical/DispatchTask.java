/*
 * Tells each listener in a list the current sync state through the dispatcher.
 * EventDispatcher.dispatch posts it to the UI thread.
 */
package app.clinical;

class DispatchTask implements Runnable
{
	final DataList items;
	final EventDispatcher dispatcher;
	
	DispatchTask(EventDispatcher _dispatcher, DataList _items)
    {
		dispatcher = _dispatcher;
		items = _items;
    }
    
	@Override
	public void run()
	{
		int statusCode = Session2.getOfflineStatus();
		int previousOfflineStatus = Session2.getCredentialStore().getLastOfflineStatus();
		// Status 0 always notifies. A nonzero status notifies only when it differs from the stored
		// one, which is recorded before notifying.
		if (statusCode == 0 || statusCode != previousOfflineStatus)
		{
			Session2.getCredentialStore().setLastOfflineStatus(statusCode);
			// notify all clients that the state of the server link might have changed
			for(int index = 0; index < items.size(); index++)
			{
				SyncStateListener nextListener = (SyncStateListener) items.get(index);
				dispatcher.notifyOne(nextListener);
			}
		}
    }
}
