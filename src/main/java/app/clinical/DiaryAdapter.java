package app.clinical;

/**
 * List adapter showing a patient's pending appointments and visits as cards: the event's name,
 * its date and status, and its detail.
 */
public class DiaryAdapter extends ItemAdapter<PatientEvent, PhotoCard> {

    public DiaryAdapter(MobileScreen screen) {
        super(screen);
    }

    @Override
    public PhotoCard createWidget(MobileScreen screen, int cellType) {
        return new PhotoCard(screen, true, true, false);
    }

    @Override
    public void bindWidget(PhotoCard card, PatientEvent event) {
        card.setTitle(event.getDisplayName());
        card.setSubtitle(PatientEvent.formatDtEvent(event) + " " + event.getStatusLabel());
        card.setNotes(event.getDetail());
    }

    /** A tap on an event's card (drawn as a link) opens its details. */
    @Override
    public void select(PatientEvent event) {
        AppointmentScreen.openAppointment(event);
    }

    @Override
    public String getItemTitle(PatientEvent event) {
        return event.getDisplayName();
    }

    @Override
    public String getGhostText() {
        return TranslationCalls.translate("There are no appointments to display");
    }
}
