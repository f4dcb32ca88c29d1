/*
 * Builds a vertical column with one label for each online access of the background patient that
 * has not ended. Each label shows the organisation's name, then a newline, then the comma-joined
 * list of translated service names that describeServices builds. When nothing is shown, a single
 * message says that nobody has access.
 */
package app.clinical;

/**
 * Who can see the patient's record online: for each current online access, the organisation and
 * the services it allows (record, appointments, messages, medication requests). Opened by the
 * sharing-access notification (task template 334).
 */
public class SharingAccessScreen extends MobileScreen {

	public SharingAccessScreen() {
		setTitleTx2("Record Sharing");
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		Patient patient = PatientCache.getBackgroundPatient();
		// With no background patient, an empty list is used, so the loop does nothing and the
		// message below is shown.
		DataList accesses = patient == null ? new DataList() : patient.getOnlineAccesses();
		// This counts only the accesses that are shown; checking accesses.size() alone would leave
		// the column blank when every access has ended.
		int shown = 0;
		for (int i = 0; i < accesses.size(); i++) {
			OnlinePatientAccess access = (OnlinePatientAccess) accesses.get(i);
			if (access.isEnded()) {
				continue;
			}
			Organisation organisation = Organisation.findOrganisation(access.getOrganisationUid());
			String name = Organisation.nameOf(organisation, access.getOrganisationUid());
			column.add(newLabel(name + "\n" + describeServices(access), 6));
			shown++;
		}
		if (shown == 0) {
			column.add(newLabelTx("Nobody has online access to this record."));
		}
		return column;
	}

	private static String describeServices(OnlinePatientAccess access) {
		DataList services = new DataList();
		if (access.hasRecordAccess()) {
			services.add(TranslationCalls.translate("Record"));
		}
		if (access.hasAppointmentAccess()) {
			services.add(TranslationCalls.translate("Appointments"));
		}
		if (access.hasMessagingAccess()) {
			services.add(TranslationCalls.translate("Messages"));
		}
		if (access.hasMedicationAccess()) {
			services.add(TranslationCalls.translate("Medication requests"));
		}
		// The services appear in a fixed order; for example, an access with record and messaging
		// access gives "Record, Messages".
		return DataList.join(services, ", ");
	}
}
