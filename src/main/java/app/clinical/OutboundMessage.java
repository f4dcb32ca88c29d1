package app.clinical;

/**
 * A message that sends an entity to the server (what createAdapter gives); every cached save
 * message is one.
 */
public interface OutboundMessage extends DisplayableMessage
{
}
