/*
 * Shows a list of sessions as photo cards and sends a selected session on towards booking. The
 * generic ItemList hooks createListItem, bindListItem, select and getItemLabel cast the Object and
 * Toggleable they receive to Session4 and PhotoCard and hand off to the typed methods, so every
 * item given to setSessions must be a Session4. Binding and selection read the organisation from
 * the owning screen, which must be a SessionSelectPanel. Selecting a pay-now session shows a
 * dialog instead of opening the appointment page.
 */
package app.clinical;

class SessionBookingPicker extends ItemList<Toggleable, Object>
{
    public SessionBookingPicker(MobileScreen messages)
    {
        super(messages);
    }

    public PhotoCard createItem(MobileScreen page, int sessions)
    {
        return new PhotoCard(page, false, true, true);
    }

    public void bindItem(PhotoCard item, Session4 inputObject)
    {
        inputObject.getStaffMember().showPatientImage(item);

        item.setTitle(describeSession(inputObject));
        // The subtitle needs the organisation, taken by casting getScreen() to SessionSelectPanel;
        // a screen of any other type fails with a ClassCastException.
        item.setSubtitle(AppointmentSelectionPage.describe(inputObject, ((SessionSelectPanel)getScreen()).getOrganisation(), true));
    }

    private static String describeSession(Session4 session)
    {
        String type = session.getType();
        FuzzyDate firstDate = session.getFirstDate();
        FuzzyDate lastDate = session.getLastDate();

        // The title puts the date span on the first line and the session type on the next: first
        // date, " - ", last date, a CR LF break, then the type.
        return TempBuffers.concatAll(firstDate, " - ", lastDate, "\r\n", type);
    }

    /** Shows the given sessions (same as setItems). */
    public void setSessions(DataList sessions)
    {
        setItems(sessions);
    }

    @Override
    public String getGhostText()
    {
        return TranslationCalls.translate("There are no sessions available on the selected day");
    }

    public String getSessionLabel(Session4 item)
    {
        return TranslationCalls.translate("Select session");
    }

    public void onSessionSelected(Session4 session)
    {
        Organisation organisation = ((SessionSelectPanel)this.getScreen()).getOrganisation();
        // Pay-now sessions stop after the dialog; AppointmentSelectionPage.open is reached only
        // when isPayNow is false.
        if(session.isPayNow())
        {
            this.showAdvancePaymentDialog(organisation);

            return;
        }

        AppointmentSelectionPage.open(session, organisation);
    }

    private void showAdvancePaymentDialog(Organisation organisation)
    {
        // LoadCallback receives this list and the organisation and is the handler passed to the
        // choice dialog.
        LoadCallback viewProfile = new LoadCallback(this, organisation);
        Messages.showChoiceDialog(viewProfile, "Advance Payment Required", "Appointments in this session cannot currently be booked through Carevia as they require advance payment. Details on how to book this appointment may be available in the organisation profile.", new DataList(), "Ok", "View Organisation Profile", "", -1L);
    }

    @Override
    public void select(Object item)
    {
        // The cast assumes the list was filled with Session4 items; any other type throws a
        // ClassCastException here.
        this.onSessionSelected((Session4)item);
    }

    @Override
    public String getItemLabel(Object item)
    {
        return this.getSessionLabel((Session4)item);
    }

    @Override
    public void bindListItem(Toggleable item, Object o)
    {
        this.bindItem((PhotoCard)item, (Session4)o);
    }

    @Override
    public Toggleable createListItem(MobileScreen page, int sessions)
    {
        return this.createItem(page, sessions);
    }
}
