// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import app.clinical.XmlTag;

/**
 * The patient app's services, registered by PatientAppCommands: the nominated pharmacy (the
 * pharmacies near a post code, the change of nomination), the Summary Care Record, partner
 * services and the groups a patient joins, and deposits, whose billing stand-in always answers
 * unpaid.
 * <p>
 * Store kinds: Pharmacy (seeded: name, odsCode, PostCode, Address), SummaryCareRecord (seeded, by
 * patient id: its sections), PartnerGroup (seeded: the partner organisations), PartnerMembership
 * (by patient id and group: Joined), Deposit (each one asked for into an Account of the patient's
 * record, with Paid="n": payment is the payment app's, and nothing here marks it paid),
 * VideoConsultation (by appointment id: the room, the person's context and the pass code; the call
 * itself is the video service's, a host that can't run here). The medication request screens read
 * the drugs, repeat templates and requests of the patient's record (RetrieveMedicationRequestData);
 * a request is saved with the record (SavePatient). Family access: an offer of access
 * to the patient's record is kept as a RecordShare (pending until the other user accepts).
 */
final class PatientServiceCommands implements Router.Group
{
	private Store store;
	private PatientAppCommands accounts;

	PatientServiceCommands(PatientAppCommands accounts)
	{
		this.accounts = accounts;
	}

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("RequestPharmacyList", this::pharmacies);
		router.on("UpdatePharmacy", this::updatePharmacy);
		router.on("SummaryCareRecord", this::summaryCareRecord);
		router.on("RetrievePatientAppPartners", call -> partners(call, "RetrievePatientAppPartners", "Partner"));
		router.on("RetrievePatientAppOtherServices", call -> partners(call, "RetrievePatientAppOtherServices", "Other"));
		router.on("JoinPatientAppPartnerGroup", this::join);
		router.on("AddDeposit", this::deposit);
		router.on("StartVideoConsultation", this::startVideo);
		router.on("RetrieveMedicationRequestData", this::medicationRequestData);
		router.on("OfferRecordAccess", this::offerRecordAccess);
		// The logon group and the work lists own these; until they serve
		// them, the family screen's refresh gets the user's own organisation and role.
		if (router.handler("RetrieveContexts") == null)
			router.on("RetrieveContexts", this::contexts);
		router.on("ListAppointmentOrgs", this::appointmentOrgs);
		// The patient app asks for an organisation's sessions (OrgId): those of each staff member
		// there, from the work lists' SessionList, which answers a staff member's own.
		Router.Handler staffSessions = router.handler("SessionList");
		if (staffSessions != null)
		{
			router.on("SessionList", call -> call.attr("OrgId").isEmpty() ? staffSessions.handle(call) : orgSessions(call, staffSessions));
			router.on("ListSlots", call -> {
				XmlTag reply = Router.reply("ListSlots", PatientAppCommands.OK);
				XmlTag session = session(call, staffSessions, call.attr("S"));
				reply.addChild(session == null ? new XmlTag("Session") : session);
				return reply;
			});
			router.on("BookAppointment", call -> book(call, staffSessions));
		}
	}

	/** The patient of the device's logon, or "" (a staff user acts for the patient asked about). */
	private String patientOf(Router.Call call, String asked)
	{
		Store.Entry account = accounts.sessionAccount(call);
		return account == null ? asked : account.data.getAttributeOrEmpty("PatientId");
	}

	/** The pharmacies whose post code starts with the outward code asked for, nearest first; Error when none. */
	private XmlTag pharmacies(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("RequestPharmacyList");
		String asked = call.attr("PostCode").trim().toUpperCase();
		String outward = asked.contains(" ") ? asked.substring(0, asked.indexOf(' ')) : asked.length() > 3 ? asked.substring(0, asked.length() - 3) : asked;
		XmlTag patient = accounts.patient(patientOf(call, call.attr("PatientUniqueId")));
		String nominated = patient == null ? "" : patient.getAttributeOrEmpty("PharmCode");
		int found = 0;
		for (XmlTag pharmacy : store.list("Pharmacy"))
		{
			String postCode = pharmacy.getAttributeOrEmpty("PostCode").toUpperCase();
			if (!outward.isEmpty() && postCode.startsWith(outward))
			{
				pharmacy.setYesNoAttribute("nominated", pharmacy.getAttributeOrEmpty("odsCode").equals(nominated));
				pharmacy.setAttribute("distance", postCode.equals(asked) ? "0.1 miles" : "1.5 miles");
				reply.addChild(pharmacy);
				found++;
			}
		}
		if (found == 0)
			reply.setAttribute("Error", "There are no pharmacies near " + asked + ".");
		return reply;
	}

	/**
	 * Nominates the pharmacy (its ODS code; empty clears the nomination) on the patient's record:
	 * ErrorCode -1 and the pharmacy as an Organisation; Error for an unknown code.
	 */
	private XmlTag updatePharmacy(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("UpdatePharmacy");
		String code = PatientAppCommands.childText(call.request, "PharmacyCode").trim();
		String patientId = patientOf(call, PatientAppCommands.childText(call.request, "OrgUniqueId"));
		XmlTag patient = accounts.patient(patientId);
		XmlTag pharmacy = code.isEmpty() ? null : store.get("Pharmacy", code);
		if (patient == null || (!code.isEmpty() && pharmacy == null))
		{
			reply.setAttribute("Error", "That pharmacy could not be nominated.");
			reply.setLongAttribute("ErrorCode", 1);
			return reply;
		}
		patient.setAttribute("PharmCode", code);
		store.putPatient(patientId, patient);
		reply.setLongAttribute("ErrorCode", -1);
		if (pharmacy != null)
		{
			XmlTag org = new XmlTag("Organisation");
			org.setAttribute("Id", code);
			org.setAttribute("OdsId", code);
			org.setAttribute("Name", pharmacy.getAttributeOrEmpty("name"));
			org.setAttribute("Type", "Pharmacy");
			reply.addChild(org);
		}
		return reply;
	}

	/** The patient's Summary Care Record: its sections as stored, none when there is none. */
	private XmlTag summaryCareRecord(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("SummaryCareRecord");
		XmlTag record = store.get("SummaryCareRecord", patientOf(call, call.attr("PatientId")));
		if (record != null)
			for (Object section : record.getChildren2())
				reply.addChild(Store.copyOf((XmlTag) section));
		return reply;
	}

	/** The partner organisations of a kind (Partner or Other), each marked Joined when the patient has joined it. */
	private XmlTag partners(Router.Call call, String command, String kind)
	{
		XmlTag reply = PatientAppCommands.reply(command);
		String patientId = patientOf(call, "");
		for (Store.Entry entry : store.all("PartnerGroup"))
			if (kind.equals(entry.data.getAttributeOrEmpty("Kind")))
			{
				XmlTag org = Store.copyOf(entry.data);
				org.setTag("Organisation");
				XmlTag membership = store.get("PartnerMembership", patientId + "/" + entry.id);
				org.setYesNoAttribute("Joined", membership != null && membership.getFlagAttributeOr("Joined", false));
				reply.addChild(org);
			}
		return reply;
	}

	/** Joins (or leaves) a partner group; FailureReason for a group that does not exist. */
	private XmlTag join(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("JoinPatientAppPartnerGroup");
		String group = call.attr("organisationId");
		String patientId = patientOf(call, "");
		boolean known = store.get("PartnerGroup", group) != null;
		if (known && !patientId.isEmpty())
		{
			XmlTag membership = new XmlTag("PartnerMembership");
			membership.setAttribute("PatientId", patientId);
			membership.setAttribute("Group", group);
			membership.setAttribute("Joined", call.attr("Join"));
			membership.setLongAttribute("Changed", System.currentTimeMillis());
			store.put("PartnerMembership", patientId + "/" + group, membership);
		}
		else
			reply.setAttribute("FailureReason", "That service is not available.");
		reply.setYesNoAttribute("Success", known && !patientId.isEmpty());
		return reply;
	}

	/**
	 * A deposit into the patient's own account: kept as a Deposit with Paid="n" and handed back to
	 * the app as Success with the payment content its payment app needs (the order: the deposit's
	 * id and amount). Payment itself is the payment app's (on this host a billing stand-in that
	 * always answers unpaid), so the deposit is never marked paid here. Success="n" for an account
	 * that is not the patient's or an amount that is not positive.
	 */
	private XmlTag deposit(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("AddDeposit");
		String patientId = patientOf(call, call.attr("PatientUid"));
		XmlTag record = accounts.patient(patientId);
		boolean own = false;
		if (record != null)
			for (XmlTag account : PatientAppCommands.tags(record, "Account"))
				own |= account.getAttributeOrEmpty("UniqueId").equals(call.attr("AccountUid"));
		double amount;
		try
		{
			amount = Double.parseDouble(call.attr("DepositAmount"));
		}
		catch (NumberFormatException e)
		{
			amount = 0;
		}
		if (!own || amount <= 0)
		{
			reply.setYesNoAttribute("Success", false);
			return reply;
		}
		XmlTag deposit = new XmlTag("Deposit");
		deposit.setAttribute("PatientId", patientId);
		deposit.setAttribute("AccountId", call.attr("AccountUid"));
		deposit.setAttribute("Amount", call.attr("DepositAmount"));
		deposit.setAttribute("ProviderId", call.attr("PaymentProviderId"));
		deposit.setAttribute("Paid", "n");
		deposit.setLongAttribute("Asked", System.currentTimeMillis());
		String id = store.put("Deposit", store.newId(), deposit);
		reply.setYesNoAttribute("Success", true);
		XmlTag details = new XmlTag("PaymentDetails");
		details.setAttribute("AlipayMobilePaymentContent", "out_trade_no=" + id + "&total_amount=" + call.attr("DepositAmount"));
		reply.addChild(details);
		return reply;
	}

	/**
	 * The logged-on patient offers another patient-app user access to their record: the user
	 * named, if their patient was born on the date given, gets a pending RecordShare (From: the
	 * patient and account offering, To: that account, the relationship). The reply says nothing
	 * about whether the user exists; a share offered twice is kept once.
	 */
	private XmlTag offerRecordAccess(Router.Call call)
	{
		XmlTag reply = Router.reply("OfferRecordAccess", PatientAppCommands.OK);
		Store.Entry from = accounts.sessionAccount(call);
		Store.Entry to = accounts.account(call.attr("Username"));
		if (from == null || to == null || from == to)
			return reply;
		XmlTag patient = accounts.patient(to.data.getAttributeOrEmpty("PatientId"));
		if (patient == null || !PatientAppCommands.sameDay(patient.getAttributeOrEmpty("DateOfBirth"), call.attr("DateOfBirth")))
			return reply;
		String key = from.id + "/" + to.id;
		if (store.get("RecordShare", key) == null)
		{
			XmlTag share = new XmlTag("RecordShare");
			share.setAttribute("FromPatientId", from.data.getAttributeOrEmpty("PatientId"));
			share.setAttribute("FromAccount", from.data.getAttributeOrEmpty("UserName"));
			share.setAttribute("ToAccount", to.data.getAttributeOrEmpty("UserName"));
			share.setAttribute("Relationship", call.attr("relationshipType"));
			share.setAttribute("Status", "Pending");
			share.setLongAttribute("Offered", System.currentTimeMillis());
			store.put("RecordShare", key, share);
		}
		return reply;
	}

	/** The contexts the user may work in: the organisation of their logon with their role. */
	private XmlTag contexts(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("RetrieveContexts");
		if (call.session == null)
			return reply;
		for (XmlTag role : PatientAppCommands.tags(call.session.user, "Role"))
		{
			XmlTag org = call.router.directory.findOrganisation(role.getAttributeOrEmpty("OrgId"));
			if (org == null)
				continue;
			XmlTag copy = Router.copy(org, "DbKey");
			XmlTag roleCopy = Router.copy(role, null);
			roleCopy.setAttribute("UserUniqueId", call.session.user.getAttributeOrEmpty("UserUniqueId"));
			copy.addChild(roleCopy);
			reply.addChild(copy);
		}
		return reply;
	}

	/** The organisations the patient may book with: theirs whose online access allows booking. */
	private XmlTag appointmentOrgs(Router.Call call)
	{
		XmlTag reply = Router.reply("ListAppointmentOrgs", PatientAppCommands.OK);
		XmlTag record = accounts.patient(patientOf(call, call.attr("PatientUniqueId")));
		if (record != null)
			for (XmlTag access : PatientAppCommands.tags(record, "OnlinePatientAccess"))
				for (XmlTag org : PatientAppCommands.tags(record, "Organisation"))
					if (access.getFlagAttribute("OrgApptBookingAccessEnabled") && org.getAttributeOrEmpty("UniqueId").equals(access.getAttributeOrEmpty("OrganisationUid")))
						reply.addChild(Router.copy(org, null));
		return reply;
	}

	/** The sessions of the next two weeks of each staff member at the organisation, with their free slots. */
	private XmlTag orgSessions(Router.Call call, Router.Handler staffSessions) throws Exception
	{
		XmlTag reply = Router.reply("SessionList", PatientAppCommands.OK);
		XmlTag org = call.router.directory.findOrganisation(call.attr("OrgId"));
		long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		long to = today + 13 * 86_400_000L;
		for (XmlTag user : org == null ? java.util.List.<XmlTag>of() : call.router.directory.users())
			for (XmlTag role : call.router.directory.rolesAt(user, org))
				for (XmlTag session : sessions(call, staffSessions, role.getAttributeOrEmpty("UniqueId"), today, to))
					reply.addChild(session);
		reply.setDateTime("DateTo", app.clinical.FuzzyDate.fromMillis(to));
		return reply;
	}

	private static java.util.List<XmlTag> sessions(Router.Call call, Router.Handler staffSessions, String staff, long from, long to) throws Exception
	{
		XmlTag request = new XmlTag("SessionList");
		request.setAttribute("StaffUniqueId", staff);
		request.setDateTime("DateFrom", app.clinical.FuzzyDate.fromMillis(from));
		request.setDateTime("DateTo", app.clinical.FuzzyDate.fromMillis(to));
		java.util.List<XmlTag> out = new java.util.ArrayList<>();
		for (XmlTag session : PatientAppCommands.tags(staffSessions.handle(new Router.Call(request, call.device, call.session, call.router)), "Session"))
		{
			XmlTag copy = Router.copy(session, null);
			// The price of an appointment (P): these sessions are free at the point of care.
			copy.setAttribute("P", session.getAttributeOr("P", "0.00"));
			out.add(copy);
		}
		return out;
	}

	/** The session of the id (its seed session and day, as SessionList names it) with its free slots, or null. */
	private XmlTag session(Router.Call call, Router.Handler staffSessions, String id) throws Exception
	{
		int dash = id.indexOf('-');
		XmlTag template = dash < 0 ? null : store.get("Session", id.substring(0, dash));
		if (template == null)
			return null;
		long day = java.time.LocalDate.parse(id.substring(dash + 1)).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		for (XmlTag session : sessions(call, staffSessions, template.getAttributeOrEmpty("StaffUniqueId"), day, day))
			if (id.equals(session.getAttribute("SessionId")))
				return session;
		return null;
	}

	/**
	 * Books the slot of the session for the logged-on patient: the appointment joins their record
	 * and the staff member's booked slots (kind Slot, so SessionList leaves it out). ErrorCode -1
	 * on success; 1 with a message when the slot is no longer free.
	 */
	private XmlTag book(Router.Call call, Router.Handler staffSessions) throws Exception
	{
		XmlTag reply = Router.reply("BookAppointment", PatientAppCommands.OK);
		String patientId = patientOf(call, call.attr("patientId"));
		XmlTag record = accounts.patient(patientId);
		XmlTag session = session(call, staffSessions, call.attr("RotaId"));
		XmlTag free = null;
		for (XmlTag slot : session == null ? java.util.List.<XmlTag>of() : PatientAppCommands.tags(session, "Slot"))
			if (slot.getAttributeOrEmpty("SlotId").equals(call.attr("SlotId")))
				free = slot;
		if (record == null || free == null)
		{
			reply.setLongAttribute("ErrorCode", 1);
			reply.setAttribute("userFriendlyMessage", "This appointment is no longer available. Please choose another.");
			return reply;
		}
		String staff = session.getAttributeOrEmpty("StaffUniqueId");
		XmlTag user = null, role = null;
		for (XmlTag each : call.router.directory.users())
			for (XmlTag r : PatientAppCommands.tags(each, "Role"))
				if (r.getAttributeOrEmpty("UniqueId").equals(staff))
				{
					user = each;
					role = Router.copy(r, null);
				}
		XmlTag name = user == null ? null : user.getSingleChildByName("Name");
		XmlTag appointment = new XmlTag("Slot");
		appointment.setAttribute("UniqueId", store.newId());
		appointment.setDateTime("Start", free.getDateTimeRaw("Start"));
		appointment.setDateTime("End", free.getDateTimeRaw("End"));
		appointment.setAttribute("StaffUniqueId", staff);
		appointment.setAttribute("StaffName", name == null ? "" : (name.getAttributeOrEmpty("FirstName") + " " + name.getAttributeOrEmpty("Surname")).trim());
		appointment.setAttribute("RotaName", session.getAttributeOrEmpty("Name"));
		appointment.setAttribute("Location", session.getAttributeOrEmpty("Site"));
		appointment.setAttribute("Details", call.attr("ReasonForAppointment"));
		appointment.setIntAttribute("Status", 0);
		record.addChild(appointment);
		record.getAttributes2().remove("UniqueId");
		store.putPatient(patientId, record);
		XmlTag booked = Router.copy(appointment, null);
		booked.setAttribute("PatientUniqueId", patientId);
		store.put("Slot", appointment.getAttribute("UniqueId"), booked);
		reply.setLongAttribute("ErrorCode", -1);
		reply.addChild(Router.copy(appointment, null));
		if (role != null)
		{
			if (name != null)
				role.addChild(Router.copy(name, null));
			reply.addChild(role);
		}
		return reply;
	}

	/** The record's entries a medication request is made from and shows: drugs, repeat templates, requests. */
	private static final java.util.Set<String> MEDICATION = java.util.Set.of("Drug", "DrugTemplate", "MedicationChangeRequest", "PrescriptionRequestHeader");

	/**
	 * The patient's medication as the request screens read it: each event of the record that
	 * recorded a drug, a repeat template or a request, with those entries only (a request the
	 * patient saved with their record shows here as pending).
	 */
	private XmlTag medicationRequestData(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("RetrieveMedicationRequestData");
		XmlTag record = accounts.patient(patientOf(call, call.attr("PatientUniqueId")));
		if (record == null)
			return reply;
		for (XmlTag event : PatientAppCommands.tags(record, "Event"))
		{
			XmlTag copy = new XmlTag("Event");
			for (Object name : event.getAttributes2().keySet())
				copy.setAttribute((String) name, event.getAttribute((String) name));
			for (Object child : event.getChildren2())
				if (MEDICATION.contains(((XmlTag) child).getTag()))
					copy.addChild(Store.copyOf((XmlTag) child));
			if (!copy.getChildren2().isEmpty())
				reply.addChild(copy);
		}
		return reply;
	}

	/**
	 * Starts (or rejoins) the video consultation of an appointment: the room's id, the caller's
	 * context (the patient's account, else the staff user) and a pass code for the call.
	 */
	private XmlTag startVideo(Router.Call call)
	{
		XmlTag reply = PatientAppCommands.reply("StartVideoConsultation");
		String appointment = PatientAppCommands.childText(call.request, "appointmentId").trim();
		if (appointment.isEmpty() || call.session == null)
			return reply;
		XmlTag room = store.get("VideoConsultation", appointment);
		if (room == null)
		{
			room = new XmlTag("VideoConsultation");
			room.setAttribute("AppointmentId", appointment);
			room.setAttribute("VideoConsultationUuid", java.util.UUID.randomUUID().toString());
			room.setAttribute("PassCode", PatientAppCommands.newCode());
			store.put("VideoConsultation", appointment, room);
		}
		reply.setAttribute("ContextUuid", call.session.user.getAttributeOrEmpty("UserUniqueId"));
		reply.setAttribute("VideoConsultationUuid", room.getAttribute("VideoConsultationUuid"));
		reply.setAttribute("VideoConsultationVerificationCode", room.getAttribute("PassCode"));
		return reply;
	}
}
