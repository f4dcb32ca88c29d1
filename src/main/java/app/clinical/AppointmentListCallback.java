/*
 * Callback that fills an appointment selection page's toolbar with the appointment list it
 * receives, or shows a message on that page when the list is empty.
 */
package app.clinical;

import java.util.Collection;

/* Define the callback for an appointment list. */
class AppointmentListCallback
    implements Callback
{
    final AppointmentSelectionPage page;

    AppointmentListCallback(AppointmentSelectionPage page)
    {
        this.page = page;
    }

    public void showAppointments(DataList appointments)
    {
        if (CollectionUtils.isEmpty((Collection)appointments))
        {
            page.showMessage("",
                "There are currently no appointments available for this session");
            return;
        }

        page.getToolbar().setItems(appointments);
    }

    @Override
    public void accept(Object param)
    {
        // The parameter must be a DataList; any other type fails the cast.
        showAppointments((DataList)param);
    }
}
