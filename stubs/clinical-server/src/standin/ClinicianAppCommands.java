// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * Registered by PatientAppCommands.
 */
final class ClinicianAppCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
