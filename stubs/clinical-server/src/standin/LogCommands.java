// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * Logs and audit: log chunks, audit messages, key presses, offline logins, device updates.
 */
final class LogCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
