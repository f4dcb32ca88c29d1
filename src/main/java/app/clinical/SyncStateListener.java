/*
 * Callbacks for when a sync starts, completes or fails.
 */
package app.clinical;

public interface SyncStateListener
{
  public void onSyncStarted();

  public void onSyncCompleted();

  public void onSyncFailed();
}
