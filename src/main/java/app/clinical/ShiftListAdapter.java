/*
 * List adapter that shows each ShiftDetail as a PhotoCard. Items arrive as Object and each
 * override casts them back to ShiftDetail, matching the list that ShiftListScreen loads. Tapping a
 * card opens the shift's details screen. A swipe ends the shift at once and offers an undo that
 * reopens it through EndShiftUndoAction.
 */
package app.clinical;

/**
 * Manages the display and interactions for the list of shifts being worked by a clinician.
 */
class ShiftListAdapter
extends ItemList<PhotoCard, Object>
{
    public ShiftListAdapter(final MobileScreen screen)
    {
        super(screen);
    }//constructor
    
    
    public PhotoCard createRowView(final MobileScreen screen, final int rowIndex)
    {
    	return new PhotoCard(screen, true, true, false);
    }//createRowView()


    public void bindRow(final PhotoCard tile, final ShiftDetail shift)
    {
    	tile.setTitle(shift.getLocationOrSpecialtyName());
  
    	// Blank specialty or time text is dropped, so a card can have one subtitle line or none.
    	String specialty = shift.getFormattedId();
    	String shiftHours = shift.getTimeRangeText();
    	tile.setSubtitleLines(DataList.ofNonBlank(new String[]{specialty, shiftHours}));
    	
        // The unsaved marker shows for records still in insert mode or with unsaved changes;
        // otherwise the image is set to empty so the card shows no marker.
        if (shift.getInsertMode() || shift.getDirty())
        	tile.setOptionalImage("unsaved_data");
        else
        	tile.setOptionalImage("");
    }//bindRow()


    @Override public boolean getSwipeable()
    {
        return true;
    }//getSwipeable()


    public void endShift(final ShiftDetail shift, final int position)
    {
        // The shift ends right away, and the undo in the message is the only way to reverse it.
        ShiftDetail.endShiftDetails(DataList.singleton(shift));
        ShiftListScreen screen = (ShiftListScreen)this.getScreen();
        Messages.showWithUndo("Shift has been ended.", "UNDO", new EndShiftUndoAction(this, shift, screen));
    }//endShift()


    public String getDetailsAction(final ShiftDetail shift)
    {
        return "ShowDetails";
    }//getDetailsAction()


    public void openDetails(final ShiftDetail shift)
    {
        ShiftDetailsScreen.showShift(shift);
    }//openDetails()


    @Override public String getGhostText()
    {
        return TranslationCalls.translate("You have no roles currently configured.");
    }//getGhostText()


    @Override public void onSwiped(final Object item, final int source)
    {
        this.endShift((ShiftDetail)item, source);
    }//onSwipe()


    @Override public void onItemClick(final Object shift)
    {
        openDetails((ShiftDetail)shift);
    }//onItemClick()


    @Override
    public String getItemAction(final Object shift)
    {
        return getDetailsAction((ShiftDetail)shift);
    }//getItemAction()


    @Override
    public void bindView(final PhotoCard tile, final Object shift)
    {
        bindRow(tile, (ShiftDetail)shift);
    }//bindView()


    @Override
    public PhotoCard createView(final MobileScreen screen, final int rowIndex)
    {
        return createRowView(screen, rowIndex);
    }//createView()
}
