/*
 * Undo step for a shift ended by a swipe. It resets the end date to FuzzyDate.maxValue(), the same
 * open-ended default ShiftDetailsScreen uses, clears the ended stamp, saves the shift and
 * refreshes the list.
 */
package app.clinical;

class EndShiftUndoAction implements Runnable
{
    final ShiftDetail shift;
    final ShiftListScreen screen;
    final ShiftListAdapter adapter;


    EndShiftUndoAction(ShiftListAdapter adapter, final ShiftDetail shift, ShiftListScreen screen)
    {
        super();
        this.adapter = adapter;
        this.shift = shift;
        this.screen = screen;
    }//constructor


    @Override
    public void run()
    {
        shift.setDtEnded(FuzzyDate.maxValue());
        shift.setEndedSet(StaffDateValue.empty());
        SaveEntityJob.saveEntity(shift);
        this.screen.refreshShifts();
    }//run()
}
