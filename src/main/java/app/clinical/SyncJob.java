package app.clinical;

/**
 * An upload made from an entity (Task.createJob): a displayable server message.
 */
public interface SyncJob extends DisplayableMessage
{
}
