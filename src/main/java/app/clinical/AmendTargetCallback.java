/*
 * Takes an amended fluid balance target handed back by the edit screen and puts it in the list
 * screen's pending save set, replacing any earlier copy, then redraws the list.
 */
package app.clinical;

class AmendTargetCallback implements Callback
{
	final TargetListAdapter adapter;

	AmendTargetCallback(TargetListAdapter adapter)
	{this.adapter=adapter;}
		
	public void onTargetAmended(FluidBalanceTarget target)
	{
		// The adapter's screen must be a TargetListScreen, or this cast throws.
		TargetListScreen screen=(TargetListScreen)adapter.getScreen();
		screen.entitiesToSave.addOrReplace(target);
		screen.refreshTargets();
	}

	@Override
	public void accept(Object obj)
	{onTargetAmended((FluidBalanceTarget)obj);}
}
