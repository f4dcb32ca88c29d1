// Stand-in for the clinical server, not part of the product: only for running the client locally.
package standin;

import app.clinical.XmlTag;

/**
 * Saves with no group of their own: entities saved one by one (SaveEntities, SaveRefreshable),
 * a staff role (SaveRole), location data points, a contact, a patient's agreement to the terms
 * (SaveAgreements), the device's context (UpdateDeviceContext) and the clean-up of a patient's
 * downloads (CleanupClinicalApiDownloads).
 * <p>
 * Store kinds: each saved entity under its own tag name (a new id from the store when the client
 * sent one the store does not know), StaffRole, LocationDataPoint, Contact, Agreement (by patient
 * id), DeviceContext (by device) and ClinicalApiDownload (removed by the clean-up).
 */
final class SaveCommands implements Router.Group
{
	private Store store;

	@Override
	public void register(Router router)
	{
		store = router.store;
		router.on("SaveEntities", call -> saveEach(call, "SaveEntities"));
		router.on("SaveRefreshable", call -> saveEach(call, "SaveRefreshable"));
		router.on("SaveRole", this::saveRole);
		router.on("LocationDataPoints", this::locationDataPoints);
		router.on("CreateContact", this::createContact);
		router.on("SaveAgreements", this::saveAgreements);
		router.on("UpdateDeviceContext", this::updateDeviceContext);
		router.on("CleanupClinicalApiDownloads", this::cleanup);
	}

	/** Stores the entity under its kind, keeping a known id and giving an unknown (client-made) one a new id; returns the id. */
	private String keep(String kind, XmlTag entity)
	{
		String old = entity.getAttributeOrEmpty("UniqueId");
		String id = !old.isEmpty() && store.get(kind, old) != null ? old : store.newId();
		XmlTag data = Store.copyOf(entity);
		data.setAttribute("UniqueId", id);
		return store.put(kind, id, data);
	}

	/**
	 * Each child is kept under its tag name; the reply names, per child, its OldUniqueId and the
	 * UniqueId it is stored under, with SaveSuccessful (no for a save with nothing in it).
	 */
	private XmlTag saveEach(Router.Call call, String command)
	{
		XmlTag reply = Router.reply(command, Router.OK);
		java.util.List<?> children = call.request.getChildren2();
		for (Object child : children)
		{
			XmlTag entity = (XmlTag) child;
			String id = keep(entity.getTag(), entity);
			XmlTag saved = new XmlTag(entity.getTag());
			saved.setAttribute("OldUniqueId", entity.getAttributeOrEmpty("UniqueId"));
			saved.setAttribute("UniqueId", id);
			reply.addChild(saved);
			ClinicalServer.log(command + ": " + entity.getTag() + " " + saved.getAttribute("OldUniqueId") + " -> " + id);
		}
		reply.setYesNoAttribute("SaveSuccessful", !children.isEmpty());
		return reply;
	}

	/** The role (the StaffRole child) kept by its UniqueId; StaffUniqueId names it in the reply. */
	private XmlTag saveRole(Router.Call call)
	{
		XmlTag reply = Router.reply("SaveRole", Router.OK);
		XmlTag role = call.request.getSingleChild();
		boolean ok = role != null && !role.getAttributeOrEmpty("UniqueId").isEmpty();
		if (ok)
		{
			store.put("StaffRole", role.getAttribute("UniqueId"), Store.copyOf(role));
			reply.setAttribute("StaffUniqueId", role.getAttribute("UniqueId"));
		}
		reply.setYesNoAttribute("SaveSuccessful", ok);
		return reply;
	}

	/** Each data point kept as a LocationDataPoint of the logged-on user. */
	private XmlTag locationDataPoints(Router.Call call)
	{
		for (Object child : call.request.getChildren2())
		{
			XmlTag point = Store.copyOf((XmlTag) child);
			if (call.session != null)
				point.setAttribute("StaffUniqueId", call.session.user.getAttributeOrEmpty("UserUniqueId"));
			String id = store.put("LocationDataPoint", store.newId(), point);
			ClinicalServer.log("location data point " + id);
		}
		return Router.reply("LocationDataPoints", Router.OK);
	}

	/**
	 * A contact from DtStart, SummaryDesc and BodyText at the organisation Org; ContactCreated is its
	 * new id. Without a summary or a start nothing is kept and userFriendlyMessage says why.
	 */
	private XmlTag createContact(Router.Call call)
	{
		XmlTag reply = Router.reply("CreateContact", Router.OK);
		if (call.attr("SummaryDesc").trim().isEmpty() || call.request.getDateTimeRaw("DtStart") == null)
		{
			reply.setAttribute("userFriendlyMessage", "A contact needs a start date and a summary.");
			return reply;
		}
		XmlTag contact = Store.copyOf(call.request);
		contact.setTag("Contact");
		String id = store.put("Contact", store.newId(), contact);
		reply.setAttribute("ContactCreated", id);
		ClinicalServer.log("contact " + id + ": " + call.attr("SummaryDesc"));
		return reply;
	}

	/** The version of the terms the patient agreed to, kept by patient; Status 102 for an unknown patient. */
	private XmlTag saveAgreements(Router.Call call)
	{
		String patient = call.attr("patientId");
		if (store.get("Patient", patient) == null)
			return Router.reply("SaveAgreements", 102);
		XmlTag agreement = new XmlTag("Agreement");
		agreement.setAttribute("PatientId", patient);
		agreement.setAttribute("AgreedVersion", call.attr("AgreedVersion"));
		store.put("Agreement", patient, agreement);
		return Router.reply("SaveAgreements", Router.OK);
	}

	/** The device's context (its DeviceContext child) kept by device; ErrorCode -1 (none), 1 when there is none. */
	private XmlTag updateDeviceContext(Router.Call call)
	{
		XmlTag reply = Router.reply("UpdateDeviceContext", Router.OK);
		XmlTag context = call.request.getSingleChild();
		if (context == null)
		{
			reply.setLongAttribute("ErrorCode", 1);
			reply.setAttribute("userFriendlyMessage", "No device context was sent.");
			return reply;
		}
		store.put("DeviceContext", call.device, Store.copyOf(context));
		reply.setLongAttribute("ErrorCode", -1);
		return reply;
	}

	/** Removes the ClinicalApiDownload records of each PatientId child. */
	private XmlTag cleanup(Router.Call call)
	{
		java.util.Set<String> patients = new java.util.HashSet<>();
		for (XmlTag id : Directory.tags(call.request, "PatientId"))
			patients.add(id.getText());
		for (Store.Entry entry : store.all("ClinicalApiDownload"))
			if (patients.contains(entry.data.getAttributeOrEmpty("PatientId")))
				store.remove("ClinicalApiDownload", entry.id);
		return Router.reply("CleanupClinicalApiDownloads", Router.OK);
	}
}
