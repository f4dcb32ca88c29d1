// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

/**
 * Search and registration: patient search, registration, caseloads, referral allocations and episodes, deduction checks.
 */
final class SearchCommands implements Router.Group
{
	@Override
	public void register(Router router)
	{
	}
}
