/*
 * Enqueues a job that schedules the chosen action, due now, with time -1 and the description
 * generated for it; it runs once any age confirmation has passed.
 */
package app.clinical;

class ScheduleAddRunnable implements Runnable
{
	final ScheduleSelectionHandler handler;
	final UniqueTag action;

	ScheduleAddRunnable(ScheduleSelectionHandler handler, UniqueTag action)
	{
		this.handler = handler;
		this.action = action;
	}

	@Override
	public void run()
	{
		String description = ScheduledAction.describeAction(action);
		FuzzyDate dueDate = FuzzyDate.now();

		CacheFacade.enqueueJob(action, dueDate, -1L, "", description, null, null);
	}
}
