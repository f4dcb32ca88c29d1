/*
 * Adds a newly created target to the list screen's pending save set and redraws the list so the
 * new target shows.
 */
package app.clinical;

class TargetAddedCallback implements Callback
{
	final TargetListScreen screen;
	
	TargetAddedCallback(TargetListScreen screen)
	{this.screen=screen;}
		
	public void onTargetAdded(FluidBalanceTarget target)
	{
		screen.entitiesToSave.add(target);
		screen.refreshTargets();
	}

	@Override
	public void accept(Object obj)
	{onTargetAdded((FluidBalanceTarget)obj);}
}
