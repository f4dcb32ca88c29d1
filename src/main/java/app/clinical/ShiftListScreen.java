/*
 * Lists the current staff member's shifts and lets them add a shift, end all shifts, or continue
 * when another screen opened this one. refreshShifts loads the staff member's shifts, sorted by
 * id, into the ShiftListAdapter that serves as this dialog's list. It runs on resume, on every
 * database result while resumed, and after the end-all prompt is rejected. Single shifts are ended
 * by swiping in the adapter; all shifts at once through the End All toolbar button and
 * EndAllShiftsCallback.
 */
package app.clinical;

import java.util.Collection;

/**
 * Manages the shifts being worked by the current user, and allows them to start new duties.
 */
public class ShiftListScreen
extends SearchableDialog
implements ResultListener
{
    public ShiftListScreen()
    {
        setTitleTx2("Shift details");
    }//constructor


    @Override
    public Toggleable createLayout()
    {
        Toggleable out = super.createLayout();
        // The search area is hidden on this screen.
        this.getSearchContent().setShown(false);
        
        // Continue appears only when another screen opened this one.
        if(this.hasParentScreen())
        	this.setFloatingActionButtonTx("Continue");

        return out;
    }//createLayout()


    @Override
    protected Toggleable buildHeader()
    {
        BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
        row.setMargins(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL, Spacing.SMALL);
        row.setWeight(1);
        {
            String notice = "Record which roles you are performing, and where you are performing them, by tapping \"Add\". Changes made on this screen take effect immediately.";
            StyledLabel lbl0 = newLabelTranslatedStyled(notice, 0);
            lbl0.setStyle(TextStyle.BODY_SMALL);
            row.add(lbl0, Alignment.CENTRED);
        }
		// handleCustomButton handles the matching "Add" command by opening a new shift.
		row.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Add"), Alignment.CENTRED);
        return row;
    }//buildHeader()


    @Override
    protected ItemList buildToolbar()
    {
        return new ShiftListAdapter(this);
    }//buildToolbar()
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        refreshShifts();
        // Listener id 104 is removed in onPause before super.onPause, so results only refresh the
        // list while the screen is resumed.
        EntityDatabase.getInstance().addListener(this, 104);
    }//onResume()


    @Override
    public void onPause()
    {
        EntityDatabase.getInstance().removeListener(this, 104);
        super.onPause();
    }//onPause()


    public void refreshShifts()
    {
        DataList<ShiftDetail> shifts = ShiftDetail.findByContextUid(Session2.getStaffUniqueId());
        // Sorting by ID_KEY gives the same order on every refresh.
        shifts.sortBy(ShiftDetail.ID_KEY);
        getToolbar().setItems(shifts);
    }//refreshShifts()


    @Override
    protected DataList getToolbarButtonsImpl()
    {
        SearchToolbarButton btnEnd = SearchToolbarButton.create("", "End All", ToolbarVisibility.ALWAYS, true);
        return DataList.singleton(btnEnd);
    }//getToolbarButtonsImpl()


    @Override
    public boolean handleCustomButton(final String actionCommand)
    {
        if (actionCommand.equals("Add"))
            ShiftDetailsScreen.openNewShift();
        else if (actionCommand.equals("End All"))
            this.confirmEndAll();
        else if (actionCommand.equals("Continue"))
        {
        	// Continue selects the default location on the escalated patient list and then closes
        	// this screen.
        	EscalatedPatientListScreen.selectDefaultLocation();
        	this.finish();
        }
        else
            return false;
        return true;
    }//handleCustomButton()


    @Override
    public void onResults(final DataList stored)
    {
        refreshShifts();
    }//onResults()
    
    
    @Override
    public boolean isValid()
    {
    	return true;
    }//isValid()


    private void confirmEndAll()
    {
        // Shifts are queried again when End All is pressed, and that list is what the callback
        // ends.
        DataList<ShiftDetail> currentShifts = ShiftDetail.findByContextUid(Session2.getStaffUniqueId());

        // With no shifts only a message is shown and no prompt is raised.
        if (CollectionUtils.isEmpty((Collection)currentShifts))
            Messages.showMessage("You have no roles to end.");
        else
            Messages.confirm(new EndAllShiftsCallback(this, currentShifts), "Are you sure you want to end all of your roles?", null);
    }//confirmEndAll()


    public static void showShiftList()
    {
        ScreenNavigator.push(new ShiftListScreen());
    }//showShiftList()
}
