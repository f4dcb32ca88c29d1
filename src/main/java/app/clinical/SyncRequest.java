package app.clinical;

/**
 * The message that saves one entity on the server and can be queued as its upload job.
 */
public abstract class SyncRequest extends CachedMessage implements SyncJob
{
}
