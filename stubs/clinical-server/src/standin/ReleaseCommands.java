// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * The release tool: code, reference-file and Android database uploads, kept in the store.
 */
final class ReleaseCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
