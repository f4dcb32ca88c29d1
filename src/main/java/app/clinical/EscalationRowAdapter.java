/*
 * Fills a PatientRowLayout from an escalation. The patient looked up in PatientCache gives the
 * title, and the escalation supplies the scoring label, the outcome, a two-line subtitle and the
 * primary icon. Each typed hook has an Object overload that casts to Escalation, and the base
 * layout's hook names map onto these overloads at the end of the class.
 */
package app.clinical;

class EscalationRowAdapter extends PatientRowLayout {

	public EscalationRowAdapter(MobileScreen parent) {
		super(parent);
	}

	protected int[] getColumnWeights() {
		return new int[]{2, 10, -1, 4};
	}


	protected StatusDot getStatusDot(Escalation item) {
		return item.getAccess();
	}

	protected String getSubtitle(Escalation item) {
		// The escalation label and the latest update are joined with CRLF, so the subtitle always
		// spans two lines, even when one part is empty.
		return TempBuffers.concatAll(
				item.getEscalationLabel(),
				"\r\n",
				item.getLatestUpdate()
				);
	}

	protected boolean bindTitle(Escalation item, TextView label) {
		// The scoring group label is limited to one line in the large body style.
		label.setText(item.getScoringGroupLabel());
		label.setMaxLines(1);
		label.setStyle(TextStyle.BODY_LARGE);
		return true;
	}

	protected boolean bindDetail(Escalation item, TextView label, TextView value) {
		// Only the label receives the outcome; the value view is left untouched. Returning true
		// reports the detail as shown.
		label.setText(item.getOutcomeLabel());
		return true;
	}

	protected Colours getSecondaryIcon(Escalation item) {
		return null;
	}


	protected Colours getPrimaryIcon(Escalation item) {
		return item.getScoringDisplay();
	}

	protected String getNote(Escalation item) {
		return null;
	}

	protected Colours getPrimaryIcon(Object item) {
		return getPrimaryIcon((Escalation) item);
	}

	protected String getNote(Object item) {
		return getNote((Escalation) item);
	}

	protected Colours getSecondaryIcon(Object item) {
		return getSecondaryIcon((Escalation) item);
	}

	protected boolean bindDetail(Object item, TextView label, TextView value) {
		return bindDetail((Escalation) item, label, value);
	}

	protected boolean bindTitle(Object item, TextView label) {
		return bindTitle((Escalation) item, label);
	}

	protected String getSubtitle(Object item) {
		return getSubtitle((Escalation) item);
	}

	protected StatusDot getStatusDot(Object item) {
		return getStatusDot((Escalation) item);
	}

	// PatientRowLayout's hooks, filled from the escalation: the patient's name is the title, the
	// scoring group label the alert column, the outcome the right column.

	protected Patient toPatient(Object item) {
		// The escalation stores only a patient uid, so the patient is looked up in PatientCache,
		// which may yield null when that patient is not cached.
		return PatientCache.get(((Escalation) item).getPatientUniqueId());
	}

	protected String getTitle(Patient patient) {
		// A patient missing from the cache gives an empty title instead of a NullPointerException.
		return patient == null ? "" : patient.getDisplayName();
	}

	protected String getDetailText(Object item) {
		return getSubtitle(item);
	}

	protected boolean isAlertVisible(Object item, TextView label) {
		// Because bindTitle always returns true after setting the text, the alert column is always
		// visible.
		return bindTitle(item, label);
	}

	protected boolean isRowVisible(Object item, TextView label1, TextView label2) {
		// Likewise, isRowVisible always returns true once the outcome label is set.
		return bindDetail(item, label1, label2);
	}

	protected Colours getUnreadIcon(Object item) {
		// The unread icon hook shows the escalation's scoring display.
		return getPrimaryIcon(item);
	}

	protected String getImageName(Object item) {
		// getNote returns null for escalations, so no image name is supplied.
		return getNote(item);
	}

}
