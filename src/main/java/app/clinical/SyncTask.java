package app.clinical;

/**
 * The message that saves one entity on the server (the result of its createSyncTask).
 */
public abstract class SyncTask extends CachedMessage
{
}
