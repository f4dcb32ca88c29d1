/*
 * Fills a list cell from a Visit: a title from the requested date and time, a description and
 * subtitle that depend on selection, and status and type icons. setDetailed must be called before
 * setEvent to change the title.
 */
package app.clinical;

/**
 * List item implementation that shows a visit rather than an appointment
 */
public class VisitListItem extends PlannerEventCell {

	private Visit visit = null;
	private boolean detailed = false;

	public VisitListItem() {
		try {

			layoutComponents();

			setTitleFont();
			setDetailFont();

		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	@Override
	public void setEvent(PatientEvent newEvent) {
		this.visit = (Visit) newEvent;

		// Show date first, then time if specified
		FuzzyDate dtRequested = this.visit.getDtRequested();

		// The title is HTML. For example, a detailed cell with a 14:30 request gets a small date
		// paragraph followed by the TIME_FORMAT time. Midnight counts as no time, so an undetailed
		// midnight visit gets an empty title.
		String title = "<HTML>";
		if (detailed) {
			title += "<P style=\"font-size:10\">" + dtRequested.format(DATE_FORMAT) + "</P>";
		}

		if (dtRequested.isMidnight() == false) {
			title += dtRequested.format(TIME_FORMAT);
		}

		title += "</HTML>";

		setTitle(title);

		String subtitle = "";
		String description = this.visit.getDisplayName();

		// A selected cell shows the assigned staff with no subtitle. Any other cell shows the
		// location description as its subtitle, and as its description the patient's forename and
		// location name, or the display name when there is no patient.
		if (isSelected()) {
			description = this.visit.getAssignedStaffName();
		} else {
			Patient p = this.visit.getPatient();
			if (p != null) {
				PersonName name = p.getName();
				String forename = name.getForename();
				String surname = name.getLocationName();
				description = forename + " " + surname;
			}

			subtitle = visit.getLocationDescription();
		}

		setNotes(subtitle);
		setDescription(description);

		// Status 1 gets the tick, and status 0 gets the patient-check icon only while there is no
		// valid start time.
		int status = visit.getStatus();
		if (status == 1) {
			setStatusIcon(IconFactory.cachedEffectIcon("res\\windows\\misc\\", "tick.png", false, false, IconFactory.okColor, 0.75f, true, 2));
		}

		if (status == 0 && visit.getDtStarted().isValid() == false) {
			setStatusIcon(IconFactory.cachedEffectIcon("res\\windows\\patientRecord\\", "Check patient.png", false, false, IconFactory.okColor, 0.75f, true, 2));
		}

		setIcon(IconFactory.cachedEffectIcon("res\\windows\\homeScreen\\", "visits.png", false, false, null, 0.75f, true, 5));
	}

	@Override
	public PatientEvent getEvent() {
		return visit;
	}

	public Visit getEntity() {
		return visit;
	}

	public void setEntity(Visit visit) {
		setEvent(visit);
	}

	public void setDetailed(boolean detailed) {
		this.detailed = detailed;
	}

}
