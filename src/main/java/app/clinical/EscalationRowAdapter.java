package app.clinical;

class EscalationRowAdapter extends PatientRowLayout {

	public EscalationRowAdapter(BaseScreen2 parent) {
		super(parent);
	}

	protected int[] getColumnWeights() {
		// One weight per column, four columns in all.
		return new int[]{2, 10, -1, 4};
	}


	protected StatusDot getStatusDot(Escalation item) {
		return item.getAccess();
	}

	protected String getSubtitle(Escalation item) {
		// Two lines: the escalation label, a CRLF, then the latest update.
		return TempBuffers.concatAll(
				item.getEscalationLabel(),
				"\r\n",
				item.getLatestUpdate()
				);
	}

	protected boolean bindTitle(Escalation item, TextView label) {
		label.setText(item.getScoringGroupLabel());
		// The title is limited to a single line.
		label.setMaxLines(1);
		label.setStyle(TextStyle.BODY_LARGE);
		return true;
	}

	protected boolean bindDetail(Escalation item, TextView label, TextView value) {
		// Only the label is filled; the value view is not touched.
		label.setText(item.getOutcomeLabel());
		return true;
	}

	protected Colours getSecondaryIcon(Escalation item) {
		// Escalations never have a secondary icon.
		return null;
	}


	protected Colours getPrimaryIcon(Escalation item) {
		return item.getScoringDisplay();
	}

	protected String getNote(Escalation item) {
		// Escalations never have a note.
		return null;
	}

	/**
	 * Object overloads cast, so a non-Escalation item throws ClassCastException.
	 */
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

}
