/*
 * Follow-up for reloadPatient that stops the cache queue.
 */
package app.clinical;

final class ScheduleRefresh implements Runnable
{

	@Override
	public void run() 
	{
		CacheFacade.stopQueue();
	}
}
