// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashSet;
import java.util.Set;

import app.clinical.FuzzyDate;
import app.clinical.XmlTag;

/**
 * Search and registration: patient search (SearchPatient), registration search and registration
 * (RegistrationSearch, RegisterPatient: a new "Patient" with a server id), caseloads and their
 * patients (kind "Caseload" with Patient children naming ids), referral allocations and episodes
 * (kinds "ReferralAllocation" and "Episode", each naming PatientUniqueId, StaffUniqueId and
 * TeamUniqueId), my patients, deduction checks, address search and removal notices. Patients are
 * the store's "Patient" records; lists carry their summary (attributes, Name and Address).
 */
final class SearchCommands implements Router.Group
{
	static final int OK = Router.OK;
	/** More matches than this are cut, and the reply says MaxRows. */
	static final int MAX_ROWS = 50;

	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("SearchPatient", call -> search(call));
		router.on("RegistrationSearch", call -> registrationSearch(call));
		router.on("RegisterPatient", call -> register(call));
		router.on("RetrieveCaseloads", call -> caseloads(call));
		router.on("RetrieveCaseloadPatients", call -> caseloadPatients(call));
		router.on("RetrieveReferralAllocationList", call -> allocations(call, "RetrieveReferralAllocationList", "ReferralAllocation"));
		router.on("RetrieveEpisodeList", call -> allocations(call, "RetrieveEpisodeList", "Episode"));
		router.on("ListMyPatients", call -> myPatients(call));
		router.on("CheckPatients", call -> checkPatients(call));
		router.on("AddressSearch", call -> addressSearch(call));
		router.on("PatientRemoved", call -> {
			XmlTag reply = Router.reply("PatientRemoved", OK);
			reply.setAttribute("PatientUniqueId", call.attr("PatientUniqueId"));
			return reply;
		});
	}

	/** The patient's summary: the record's attributes, Name and Address, with its UniqueId; null when unknown. */
	XmlTag summary(String id)
	{
		return summary(store, id);
	}

	static XmlTag summary(Store store, String id)
	{
		XmlTag record = store.get("Patient", id);
		if (record == null)
			return null;
		XmlTag patient = new XmlTag("Patient");
		for (Object key : record.getAttributes2().keySet())
			patient.setAttribute((String) key, record.getAttribute((String) key));
		patient.setAttribute("UniqueId", id);
		for (String part : new String[] { "Name", "Address" })
			if (record.getSingleChildByName(part) != null)
				patient.addChild(Store.copyOf(record.getSingleChildByName(part)));
		return patient;
	}

	private static LocalDate day(FuzzyDate date)
	{
		return date == null ? null : Instant.ofEpochMilli(date.getTimeValue()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static boolean startsWith(String value, String start)
	{
		return start.isEmpty() || value.toLowerCase().startsWith(start.toLowerCase().trim());
	}

	/** True when the record matches every criterion given (names by their start, case aside). */
	static boolean matches(XmlTag record, String first, String surname, FuzzyDate dob, String nhs, String gender)
	{
		XmlTag name = record.getSingleChildByName("Name");
		String recordFirst = name == null ? "" : name.getAttributeOrEmpty("FirstName");
		String recordSurname = name == null ? "" : name.getAttributeOrEmpty("Surname");
		if (!startsWith(recordFirst, first) || !startsWith(recordSurname, surname))
			return false;
		if (dob != null && !dob.isSpecialDate() && !day(dob).equals(day(record.getDateTimeRaw("DateOfBirth"))))
			return false;
		if (!nhs.isEmpty() && !nhs.replace(" ", "").equals(record.getAttributeOrEmpty("NhsNumber").replace(" ", "")))
			return false;
		return gender.isEmpty() || gender.equalsIgnoreCase(record.getAttributeOrEmpty("Gender"));
	}

	/** SearchPatient: the patients matching the name starts, date of birth or NHS number; at most MAX_ROWS. */
	private XmlTag search(Router.Call call)
	{
		XmlTag request = call.request;
		XmlTag reply = Router.reply("SearchPatient", OK);
		int found = 0;
		for (Store.Entry entry : store.all("Patient"))
			if (matches(entry.data, call.attr("FirstNameStart"), call.attr("SurnameStart"), request.getDateTimeRaw("DateOfBirth"),
				call.attr("NhsNumber"), ""))
			{
				if (++found > MAX_ROWS)
				{
					reply.setAttribute("MaxRows", "y");
					break;
				}
				reply.addChild(summary(entry.id));
			}
		return reply;
	}

	/** RegistrationSearch: needs a surname, or an NHS number, or a date of birth. */
	private XmlTag registrationSearch(Router.Call call)
	{
		XmlTag reply = Router.reply("RegistrationSearch", OK);
		FuzzyDate dob = call.request.getDateTimeRaw("Dob");
		if (call.attr("Surname").isEmpty() && call.attr("NhsNumber").isEmpty() && dob == null)
		{
			reply.addChildTag("ValidationError", "Enter a surname, a date of birth or an NHS number to search.");
			return reply;
		}
		for (Store.Entry entry : store.all("Patient"))
			if (matches(entry.data, call.attr("FirstName"), call.attr("Surname"), dob, call.attr("NhsNumber"), call.attr("Gender")))
				reply.addChild(summary(entry.id));
		return reply;
	}

	/**
	 * RegisterPatient: stores the patient under a new server id. A missing surname, date of birth
	 * or gender, or an NHS number already registered, is a validation error.
	 */
	private XmlTag register(Router.Call call)
	{
		XmlTag patient = call.request.getSingleChildByName("Patient");
		XmlTag reply = Router.reply("RegisterPatient", OK);
		if (patient == null)
		{
			reply.addChildTag("ValidationError", "The request holds no patient.");
			return reply;
		}
		reply.setAttribute("UniqueId", patient.getAttributeOrEmpty("UniqueId"));
		XmlTag name = patient.getSingleChildByName("Name");
		String nhs = patient.getAttributeOrEmpty("NhsNumber");
		String error = null;
		if (name == null || name.getAttributeOrEmpty("Surname").trim().isEmpty())
			error = "The patient's surname is missing.";
		else if (patient.getDateTimeRaw("DateOfBirth") == null)
			error = "The patient's date of birth is missing.";
		else if (patient.getAttributeOrEmpty("Gender").isEmpty())
			error = "The patient's gender is missing.";
		else if (!nhs.isEmpty())
			for (Store.Entry entry : store.all("Patient"))
				if (nhs.replace(" ", "").equals(entry.data.getAttributeOrEmpty("NhsNumber").replace(" ", "")))
					error = "A patient with NHS number " + nhs + " is already registered.";
		if (error != null)
		{
			reply.addChildTag("ValidationError", error);
			return reply;
		}
		String id = store.newId();
		patient.setAttribute("UniqueId", id);
		patient.getAttributes2().remove("SaveType");
		store.putPatient(id, patient);
		reply.setAttribute("PatientUniqueId", id);
		ClinicalServer.log("registered patient " + id);
		return reply;
	}

	/** The caseloads of the session's organisation (kind "Caseload", OrgId), or all when none is named. */
	private XmlTag caseloads(Router.Call call)
	{
		XmlTag reply = Router.reply("RetrieveCaseloads", OK);
		String org = call.attr("UnitID");
		for (Store.Entry entry : store.all("Caseload"))
		{
			String owner = entry.data.getAttributeOrEmpty("OrgId");
			if (!owner.isEmpty() && !owner.equalsIgnoreCase(org))
				continue;
			XmlTag caseload = new XmlTag("Caseload");
			caseload.setAttribute("UniqueId", entry.id);
			for (String key : new String[] { "Name", "TeamName", "IconUniqueId" })
				caseload.setAttribute(key, entry.data.getAttributeOrEmpty(key));
			reply.addChild(caseload);
		}
		return reply;
	}

	private XmlTag caseloadPatients(Router.Call call)
	{
		String id = call.attr("CaseloadUniqueId");
		XmlTag reply = Router.reply("RetrieveCaseloadPatients", OK);
		reply.setAttribute("CaseloadUniqueId", id);
		XmlTag caseload = store.get("Caseload", id);
		if (caseload == null)
			return Router.error(102, "There is no such caseload.");
		for (XmlTag member : Directory.tags(caseload, "Patient"))
		{
			XmlTag patient = summary(member.getAttributeOrEmpty("Id"));
			if (patient != null)
				reply.addChild(patient);
		}
		return reply;
	}

	/**
	 * The patients with an allocation (kind ReferralAllocation) or an episode (kind Episode) to the
	 * staff member or team asked for; a patient's allocations go inside their summary.
	 */
	private XmlTag allocations(Router.Call call, String command, String kind)
	{
		XmlTag reply = Router.reply(command, OK);
		String staff = call.attr("StaffUniqueId");
		String team = call.attr("TeamUniqueId");
		java.util.Map<String, XmlTag> patients = new java.util.LinkedHashMap<>();
		for (XmlTag item : store.list(kind))
		{
			boolean mine = (!staff.isEmpty() && staff.equals(item.getAttributeOrEmpty("StaffUniqueId")))
				|| (!team.isEmpty() && team.equals(item.getAttributeOrEmpty("TeamUniqueId")));
			if (!mine)
				continue;
			XmlTag patient = patients.computeIfAbsent(item.getAttributeOrEmpty("PatientUniqueId"), this::summary);
			if (patient != null && kind.equals("ReferralAllocation"))
				patient.addChild(WorkListCommands.dated(item));
		}
		for (XmlTag patient : patients.values())
			if (patient != null)
				reply.addChild(patient);
		return reply;
	}

	/** ListMyPatients: the patients with an episode to the staff member. */
	private XmlTag myPatients(Router.Call call)
	{
		XmlTag reply = Router.reply("ListMyPatients", OK);
		reply.setAttribute("KeyPlacePref", "");
		Set<String> ids = new LinkedHashSet<>();
		for (XmlTag episode : store.list("Episode"))
			if (episode.getAttributeOrEmpty("StaffUniqueId").equals(call.attr("StaffId")))
				ids.add(episode.getAttributeOrEmpty("PatientUniqueId"));
		for (String id : ids)
		{
			XmlTag patient = summary(id);
			if (patient != null)
			{
				XmlTag demographics = new XmlTag("Demographics");
				demographics.addChild(patient);
				reply.addChild(demographics);
			}
		}
		return reply;
	}

	/** CheckPatients: which of the listed patients are deducted (Deducted="y" on their record). */
	private XmlTag checkPatients(Router.Call call)
	{
		StringBuilder deducted = new StringBuilder();
		for (String id : call.attr("UniqueIdsList").split(","))
		{
			XmlTag record = id.isEmpty() ? null : store.get("Patient", id);
			if (record != null && record.getFlagAttribute("Deducted"))
				deducted.append(deducted.length() == 0 ? "" : ",").append(id);
		}
		XmlTag reply = Router.reply("CheckPatients", OK);
		reply.addChildTag("DeductedPatients", deducted.toString());
		return reply;
	}

	/**
	 * AddressSearch: the distinct values of the next address part among the stored patients' addresses
	 * (counties, then the post towns of a county, the localities of a post town, their post codes).
	 */
	private XmlTag addressSearch(Router.Call call)
	{
		String part = call.attr("Locality").isEmpty() ? call.attr("PostTown").isEmpty() ? call.attr("County").isEmpty()
			? "County" : "PostTown" : "Locality" : "PostCode";
		Set<String> values = new LinkedHashSet<>();
		for (XmlTag record : store.list("Patient"))
		{
			XmlTag address = record.getSingleChildByName("Address");
			if (address == null)
				continue;
			boolean inside = true;
			for (String key : new String[] { "County", "PostTown", "Locality" })
				inside &= call.attr(key).isEmpty() || call.attr(key).equalsIgnoreCase(address.getAttributeOrEmpty(key));
			if (inside && !address.getAttributeOrEmpty(part).isEmpty())
				values.add(address.getAttributeOrEmpty(part));
		}
		XmlTag reply = Router.reply("AddressSearch", OK);
		for (String value : values)
			reply.addChildTag("Results", value);
		return reply;
	}
}
