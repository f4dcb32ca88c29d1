/*
 * Single menu action with action id 61 that chooses its path by connection mode: offline it opens
 * organisation selection, otherwise it starts retrieving staff members through SessionSelector.
 */
package app.clinical;

public class BookAppointmentAction extends PxAction
{
    public BookAppointmentAction()
    {
        setName("Book Appointment");
    }

    @Override
    public String getPageName()
    {
        return "appointments";
    }

    @Override
    protected void performAction()
    {
        if (Session2.isOfflineMode())
        {
            SelectOrganisationActivity.open();
        }
        else
        {
            SessionSelector.retrieveStaffMembers();
        }
    }

    @Override
    public int getActionId()
    {
        return 61;
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
