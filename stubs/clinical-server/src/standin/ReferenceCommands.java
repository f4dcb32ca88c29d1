// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * Reference data: versions and file downloads, code mappings, locations, recall types, icons and the other cached look-ups.
 */
final class ReferenceCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
