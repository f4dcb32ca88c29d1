/*
 * Answers the end-all-roles prompt from ShiftListScreen. Accepting ends every shift in the list
 * captured when the prompt was raised, and rejecting refreshes the screen's shift list.
 */
package app.clinical;

class EndAllShiftsCallback implements ShareDecision
{
    final DataList<ShiftDetail> shifts;
    final ShiftListScreen screen;

    EndAllShiftsCallback(ShiftListScreen screen, DataList<ShiftDetail> shifts)
    {
        super();
        this.screen = screen;
        this.shifts = shifts;
    }//constructor

    @Override
    public void accept()
    {
        ShiftDetail.endShiftDetails(this.shifts);
    }//accept()

    @Override
    public void reject()
    {
        this.screen.refreshShifts();
    }//reject()
}
