/*
 * Binds fluid balance targets to row cells in the target list and opens the target edit screen
 * when a row is selected. Selection leads to amendTarget. There an ended target is refused, and
 * any other target is edited as a copy that AmendTargetCallback returns to the list screen.
 */
package app.clinical;

class TargetListAdapter extends ItemList<Toggleable, Object>
{
	public TargetListAdapter(MobileScreen screen)
	{super(screen);}

	public TargetRowCell createRow(MobileScreen screen, int index)
	{return(new TargetRowCell(screen));}
	
	public void bindRow(TargetRowCell row, FluidBalanceTarget target)
	{row.showTarget(target);}
	
	@Override
	public String getGhostText() 
	{return(TranslationCalls.translate("There are no targets to show"));}

	public String getAmendLabel(FluidBalanceTarget target) {return("Amend");}

	public void amendTarget(FluidBalanceTarget target)
	{
		// Ended targets cannot be amended; TargetRowCell disables the amend button for the same
		// condition.
		if(!target.isOpenEnded())
		{
			Messages.showWarning(
					"You cannot amend a target that has already ended.");
			return;
		}
		
		AmendTargetCallback callback=new AmendTargetCallback(this);
		// Edits go to a copy, so cancelling leaves the listed target unchanged. The event is
		// copied across explicitly so the copy keeps the original's event.
		FluidBalanceTarget copy=(FluidBalanceTarget)target.copy();
		copy.setEvent(target.getEvent());
		// A target not yet saved reopens in new mode, so it is still inserted rather than updated.
		if(target.getInsertMode())
		{FluidBalanceTargetScreen.showNew(copy,callback);}
		else
		{FluidBalanceTargetScreen.showEdit(copy,callback);}
	}

	@Override
	public void onItemSelected(Object object)
	{amendTarget((FluidBalanceTarget)object);}

	@Override
	public String getItemLabel(Object obj)
	{return(getAmendLabel((FluidBalanceTarget)obj));}

	@Override
	public void bindItem(Toggleable cell, Object obj)
	{bindRow((TargetRowCell)cell,(FluidBalanceTarget)obj);}

	@Override
	public Toggleable createItem(MobileScreen screen, int pos)
	{return(createRow(screen,pos));}
}
