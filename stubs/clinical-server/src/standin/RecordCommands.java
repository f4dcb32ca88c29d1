// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * The patient record: retrieve, save (with id remapping), binary data, record look-ups and reports.
 */
final class RecordCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
