// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * Work lists: visits, appointments, sessions and free slots, tasks, travel time, staff and flash messages.
 */
final class WorkListCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
