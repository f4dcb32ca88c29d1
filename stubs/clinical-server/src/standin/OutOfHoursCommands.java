// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * Out of hours: vehicles and their assignment, cases and their priorities, triage.
 */
final class OutOfHoursCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
