/*
 * Lists session search results as photo cards. Each card shows the staff member's image, the
 * session's time span and type, and a description, and choosing one opens the appointment
 * selection page for the current user.
 */
package app.clinical;

class SessionSearchPicker extends ItemAdapter<Session4, PhotoCard> {

	public SessionSearchPicker(MobileScreen screen) {
		super(screen);
	}

	@Override
	public PhotoCard createWidget(MobileScreen screen, int index) {
		return new PhotoCard(screen, false, true, true);
	}

	@Override
	public void bindWidget(PhotoCard card, Session4 session) {
		StaffRole staff = session.getStaffMember();
		staff.showPatientImage(card);
		card.setTitle(formatTimeRange(session));
		card.setSubtitle(AppointmentSelectionPage.describe(session, Session2
				.getCurrentUser(), true));
	}

	/**
	 * Spans from the first slot's start to the last slot's end, so the session needs at least one
	 * slot; the session type follows after a CRLF.
	 */
	private static String formatTimeRange(Session4 session) {
		String type = session.getType();
		DataList slots = session.getSlots();
		SessionSlot first = (SessionSlot) slots.getFirst();
		SessionSlot last = (SessionSlot) slots.getLast();
        FuzzyDate start = first.getStart();
        start.normalize();
		FuzzyDate end = last.getEnd().normalize();
		return TempBuffers.concatAll(start, " - ", end, "\r\n", type);
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("Press search to find sessions for the selected staff member in the 7 days from the selected date.");
	}

	@Override
	public String getItemTitle(Session4 item) {
		return TranslationCalls.translate("Select session");
	}

	@Override
	public void onItemSelected(Session4 selected) {
        AppointmentSelectionPage.open(selected, Session2.getCurrentUser());
	}

}
