/*
 * Handles the pair from a template wizard, where the first value is the screen and the second says
 * whether it completed. On completion the schedule form opens for the same action; otherwise the
 * screen is finished.
 */
package app.clinical;

final class TemplateResultHandler implements Callback 
{
	final UniqueTag action;
	final ScheduledAction scheduledAction;

	TemplateResultHandler(ScheduledAction action, UniqueTag actionToPerform) 
	{
		this.scheduledAction = action;
		this.action = actionToPerform;
	}
	
	public void handle(Pair result)
	{
		MobileScreen screen = (MobileScreen) result.getFirstValue();
		boolean completed = (Boolean) result.getSecondValue();

		if (completed)
		{
			ObservationUtil.openAction(scheduledAction, action);
		}
		else
		{
			screen.finishWithAction(true);
		}
	}
	
	@Override
	public void accept(Object p1) 
	{
		handle((Pair) p1);
	}
}
