// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * The patient app: accounts, messaging, appointments, medication requests and the other patient services.
 */
final class PatientAppCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
