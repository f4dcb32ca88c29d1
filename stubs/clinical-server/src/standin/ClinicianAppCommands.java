// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import app.clinical.XmlTag;

/**
 * The clinician and eObs app's own commands, registered by PatientAppCommands: mass vaccination's
 * check-in of a recipient (CheckMassVaccPatientIn) and the upload of a vaccination given
 * (SaveMassVacc).
 * <p>
 * Store kinds: Slot (each recipient checked in: their appointment in the day's queue, the staff
 * member's appointments as AppointmentList serves them; PatientId, Status 1 arrived) and MassVacc (each vaccination uploaded: PatientId, NhsNumber,
 * VaccPartId, VaccBatchNumber, VaccDtAdministered, the slot it was given in).
 */
final class ClinicianAppCommands implements Router.Group
{
	private Store store;
	private PatientAppCommands records;

	ClinicianAppCommands(PatientAppCommands records)
	{
		this.records = records;
	}

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("CheckMassVaccPatientIn", this::checkIn);
		router.on("SaveMassVacc", this::saveMassVacc);
	}

	/** The stored patient with the NHS number (spaces ignored), else with the unique id given; or null. */
	private String patientId(String nhsNumber, String uniqueId)
	{
		String nhs = nhsNumber.replaceAll("\\s", "");
		for (Store.Entry entry : store.all("Patient"))
			if (!nhs.isEmpty() ? nhs.equals(entry.data.getAttributeOrEmpty("NhsNumber")) : entry.id.equals(uniqueId))
				return entry.id;
		return null;
	}

	/**
	 * Checks a recipient in: a new appointment today from DtStart, arrived, for the patient with the
	 * recipient's NHS number. ErrorCode -1 with the Slot and the Patient; 1 with a message for a
	 * recipient who is not a known patient, 2 for one already checked in today.
	 */
	private XmlTag checkIn(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("CheckMassVaccPatientIn");
		String patientId = patientId(call.attr("NhsNumber"), call.attr("PatientUniqueId"));
		long day = System.currentTimeMillis() / 86_400_000L;
		if (patientId == null)
			return error(reply, 1, "There is no patient with NHS number " + call.attr("NhsNumber") + ".");
		for (XmlTag slot : store.list("Slot"))
			if (patientId.equals(slot.getAttribute("PatientId")) && slot.getLongAttributeOr("Day", 0) == day)
				return error(reply, 2, "This person is already checked in today.");
		app.clinical.FuzzyDate start = call.request.getDateTimeRaw("DtStart");
		long from = start == null ? System.currentTimeMillis() : start.getEpochMillis();
		String id = store.newId();
		XmlTag slot = new XmlTag("Slot");
		slot.setAttribute("UniqueId", id);
		slot.setAttribute("PatientId", patientId);
		slot.setAttribute("PatientUniqueId", patientId);
		slot.setLongAttribute("Day", day);
		slot.setDateTime("Start", app.clinical.FuzzyDate.ofMillis(from));
		slot.setDateTime("End", app.clinical.FuzzyDate.ofMillis(from + 10 * 60_000L));
		slot.setDateTime("Arrived", app.clinical.FuzzyDate.ofMillis(from));
		slot.setIntAttribute("Status", 1);
		slot.setAttribute("RotaName", "Mass vaccination");
		if (call.session != null && call.session.role != null)
			slot.setAttribute("StaffUniqueId", call.session.role.getAttributeOrEmpty("UniqueId"));
		store.put("Slot", id, slot);
		reply.setLongAttribute("ErrorCode", -1);
		reply.addChild(slot);
		XmlTag patient = records.patient(patientId);
		if (patient != null)
			reply.addChild(patient);
		ClinicalServer.log("mass vaccination: patient " + patientId + " checked in, slot " + id);
		return reply;
	}

	private static XmlTag error(XmlTag reply, int code, String message)
	{
		reply.setLongAttribute("ErrorCode", code);
		reply.setAttribute("userFriendlyMessage", message);
		return reply;
	}

	/**
	 * A vaccination given (the pending record as the client sends it): kept as a MassVacc record;
	 * the reply's text is its reference (the client keeps the record once it has one).
	 */
	private XmlTag saveMassVacc(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("SaveMassVacc");
		XmlTag given = call.request.getSingleChildByName("MassVaccPending");
		if (given == null)
			return Router.reply("SaveMassVacc", 102);
		XmlTag vacc = Store.copyOf(given);
		vacc.setTag("MassVacc");
		String patientId = patientId(given.getAttributeOrEmpty("NhsNumber"), given.getAttributeOrEmpty("PatientUniqueId"));
		vacc.setAttribute("PatientId", patientId == null ? "" : patientId);
		vacc.setAttribute("Status", "Given");
		if (call.session != null)
			vacc.setAttribute("GivenBy", call.session.user.getAttributeOrEmpty("UserUniqueId"));
		String id = store.put("MassVacc", store.newId(), vacc);
		reply.setText(id);
		ClinicalServer.log("mass vaccination: vaccination " + id + " for patient " + vacc.getAttribute("PatientId"));
		return reply;
	}
}
