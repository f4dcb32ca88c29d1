package app.clinical;

/**
 * The patient list of eObs: the patients on the device, those with a current escalation first
 * (marked red), under the location of the user's shift.
 */
public class EscalatedPatientListScreen extends FilteredPatientListScreen {

	/** Name of the location the list is for; set by selectDefaultLocation. */
	private static String locationName = "";

	/**
	 * Takes the location of the user's first active shift (none: no location).
	 */
	public static void selectDefaultLocation() {
		locationName = "";
		DataList shifts = ShiftDetail.findByContextUid(Session2.getStaffUniqueId());
		for (int i = 0; i < shifts.size(); i++) {
			ShiftDetail shift = (ShiftDetail) shifts.get(i);
			if (shift.isEnded()) {
				locationName = shift.getLocationOrSpecialtyName();
				return;
			}
		}
	}

	@Override
	protected DataList getGroupedPatients() {
		DataList escalated = new DataList();
		DataList others = new DataList();
		DataList all = (DataList) ((Pair) super.getGroupedPatients().get(0)).getSecondValue();
		for (int i = 0; i < all.size(); i++) {
			Patient patient = (Patient) all.get(i);
			if (isEscalated(patient)) {
				escalated.add(patient);
			} else {
				others.add(patient);
			}
		}
		DataList groups = new DataList();
		groups.add(new Pair(TranslationCalls.translate("Escalated"), escalated));
		groups.add(new Pair(locationName, others));
		return groups;
	}

	@Override
	protected Colours getRightIcon(Patient patient) {
		return isEscalated(patient) ? Colours.RED : null;
	}

	private static boolean isEscalated(Patient patient) {
		return !DataList.isNullOrEmpty(patient.getCurrentEscalations());
	}
}
