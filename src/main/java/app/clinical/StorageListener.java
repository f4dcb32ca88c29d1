package app.clinical;

/**
 * A screen that shows stored data: it is told when the stored data changes and when it is paused
 * or resumed.
 */
public interface StorageListener
{
	public void onStorageChanged();

	public void onResume();

	public void onPause();
}
