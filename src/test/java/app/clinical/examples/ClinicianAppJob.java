package app.clinical.examples;

import static app.clinical.examples.Driver.*;

import app.clinical.*;
import platform.StandInHost;

/**
 * Job 90, the clinician and eObs app, from its start (ClinicianAppExample: demo's logon at role
 * 200001 with the second factor) against the stand-in server: the patient's record
 * (MedicalRecordScreen, opened as the home screen opens a patient) and its observations; then
 * mass vaccination: check in a recipient by barcode (CheckMassVaccPatientIn; a bad barcode and a
 * second check-in refused), identify them, start and finish their vaccination. The server's store
 * shows the recipient checked in.
 */
public final class ClinicianAppJob
{
	public static void main(String[] args)
	{
		StandInHost.run(() -> {
			StandInHost.start(false, new String[0]);
			ClinicianAppExample.logOn("demo", "Demo1234!", "200001");
			verify("dana.user@example.org");
			awaitRights();
			record("1001");
			massVaccination();
		});
	}

	/** The record of a patient, opened as the home screen's patient list opens one. */
	static void record(String patientId)
	{
		say("--- medical record of " + patientId);
		StandInHost.onUi(() -> PatientCache.retrieveFromHomeScreenById(patientId));
		show();
		if (screen() != null)
			say("screens on the record: " + widgets(screen()).size() + " widgets; title " + screen().getTitle());
	}

	/**
	 * The vaccination form: the first vaccine offered, its part and a comment; Save records it in the recipient's record, which is saved
	 * (SavePatient). The store shows the vaccination in the record.
	 */
	static void recordVaccination()
	{
		BaseScreen2 form = page();
		DataList offered = VaccineLookup.getSummaryOptions(true, false, false);
		if (offered.isEmpty())
		{
			say("no vaccine offered: the device holds no vaccine pick list");
			StandInHost.onUi(ScreenNavigator::goBack);
			return;
		}
		ChoiceEntry vaccine = (ChoiceEntry) offered.getFirst();
		enter(form, "Vacc", vaccine.getKey());
		DataList parts = VaccPartLookup.findAllByName((String) vaccine.getKey());
		say("vaccine " + vaccine.getValue() + ", parts " + parts.size());
		if (!parts.isEmpty())
			enter(form, "Part", parts.getFirst());
		enter(form, "Notes", "Left deltoid, no reaction");
		action(form, "Save");
		show();
		int vaccinations = 0;
		for (int wait = 0; wait < 50 && vaccinations == 0; wait++)
		{
			ThreadUtils.sleep(100);
			for (XmlTag record : records("Patient"))
				if ("1001".equals(record.getAttribute("_Id")))
					for (Object event : record.getChildrenByName("Event"))
						vaccinations += ((XmlTag) event).getChildrenByName("Vaccination").size();
		}
		say("store: patient 1001 holds " + vaccinations + " vaccination(s)");
		if (page() == form)
			StandInHost.onUi(ScreenNavigator::goBack);
	}

	/** Mass vaccination: check in by barcode (a mistake first), identify, start, finish. */
	static void massVaccination()
	{
		say("--- mass vaccination");
		StandInHost.onUi(VaccinationScreen::open);
		show();
		action(screen(), "Check In");
		enter("BarcodeText", "94347X5919");
		tap(page(), "Find");
		say("bad barcode: " + errors(page()) + " " + lastMessage());
		enter("BarcodeText", "9434765919");
		tap(page(), "Find");
		show();
		say(summary("MassVaccSlot", "PatientId", "Status"));
		action(screen(), "Check In");
		enter("BarcodeText", "9434765919");
		tap(page(), "Find");
		say("checked in twice: " + lastMessage());
		StandInHost.onUi(ScreenNavigator::goBack);
		action(screen(), "Identify & Vaccinate");
		enter("BarcodeText", "9434765919");
		tap(page(), "Find");
		show();
		tap(page(), "Start Vaccination");
		show();
		recordVaccination();
		tap(page(), "Finished");
		show();
		action(screen(), "Recipient Queue");
		show();
	}
}
