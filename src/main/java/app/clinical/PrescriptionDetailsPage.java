/*
 * Builds a read-only details screen for either a past prescription or a medication request; the
 * variant depends on which field the static show methods set. Both variants start with a date card
 * and an organisation panel. The prescription variant then lists the issued medication, a
 * collection section and the requests that led to it. The request variant lists the requested
 * medication, notes, linked prescriptions and a Request Again button. The MedicationBundle store
 * resolves ids between requests and prescriptions, and buttons and menu items report back to
 * handleCustomButton by their label strings.
 */
package app.clinical;

import static app.clinical.TranslationCalls.translate;
import static app.clinical.TranslationCalls.translateWithArg;
import static app.clinical.StringHelper.isBlank;

/**
 * Displays details about a previous prescription.
 */
public class PrescriptionDetailsPage extends MobileScreen
{
	public PrescriptionDetailsPage()
	{
	}

	/** If this is a request, the relevant request */
	private PrescriptionRequestHeader request = null;

	/** If this is a request, the requested medication */
	private DataList requestedMedications = new DataList();

	/** The store where the underlying data is from */
	private MedicationBundle store = null;

	/** If this is a prescription, the issued medication */
	private Prescription prescription = null;

	/** Details panel for the organisation */
	private OrganisationDetailsPanel collectionInfoLink = null;

	/**
	 * The collection row is kept in a field so addCollectionSection can fill its text and the
	 * pharmacy menu can be shown from it.
	 */
	private PhotoCard pharmacyRow = null;

	@Override
	public Toggleable createLayout()
	{
		Organisation org;
		FuzzyDate eventDate;

		// A non-null prescription selects the prescription variant; otherwise request must be set,
		// because its date and organisation are read.
		if (prescription != null)
		{
			eventDate = prescription.getDtEvent();
			org = prescription.getPatient();
		}
		else
		{
			eventDate = request.getDtEvent();
			org = request.getOwningOrganisation();
		}

		BoxLayout2 vsl = newFlexRow(StackOrientation.VERTICAL);

		PhotoCard dtRow = new PhotoCard(this, true, false, false);
		dtRow.setImageSize(IconSize.MEDIUM);
		dtRow.setOptionalImage("appointment_datetime");
		dtRow.setTitle(eventDate.toDayMonthDisplay());
		vsl.add(dtRow);

		// Section: Clinician details
		collectionInfoLink = new OrganisationDetailsPanel(this, org, true, true);
		collectionInfoLink.setIconSize(IconSize.MEDIUM);
		vsl.add(collectionInfoLink);

		if (prescription != null)
			addPrescriptionSections(vsl);
		else
			addRequestSections(vsl);

		return vsl;
	}

	/**
	 * Show the medication that was prescribed.
	 */
	private void addPrescriptionSections(BoxLayout2 rootLayout)
	{
		PageHeader h = new PageHeader(this);
		h.setTranslatedText("Prescribed Medication");
		rootLayout.add(h);

		// Section: Medication details
		DelegatingLayout medicationTable = newSectionLayout(StackOrientation.VERTICAL);
		medicationTable.setMargins(Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD);
		medicationTable.setSpacing(Spacing.STANDARD);
		rootLayout.add(medicationTable);

		// One card is added per issued item, in the order getIssues returns them.
		DataList items = prescription.getIssues();
		for (int i = 0; i < items.size(); i++)
		{
			PrescriptionIssue prescItem = (PrescriptionIssue)items.get(i);
			PhotoCard r2 = new PhotoCard(this, false, false, false);
			fillPrescribedMedicationRow(r2, prescItem);
			medicationTable.add(r2);
		}

		// ======= Collection details ========
		DelegatingLayout collectionSection = newSectionLayout(StackOrientation.VERTICAL);
		collectionSection.setMargins(Spacing.STANDARD, Spacing.WIDE, Spacing.STANDARD, Spacing.STANDARD);
		rootLayout.add(collectionSection);

		// Figure out if we have a pharmacy menu or not
		ActionMenu menu = null;

		// A prescription with an ETP uuid gets the map-based pharmacy menu; any other falls back
		// to the organisation panel's menu.
		if (prescription.hasEtpUuid())
		{
			menu = buildPharmacyMenu();
		}
		else
		{
			menu = collectionInfoLink.buildMenu();
		}
		boolean hasPharmaMenu = ! ActionMenu.isEmpty(menu);

		// The pharmacy layout row
		// Clicking opens the pharmacy options menu
		pharmacyRow = new PhotoCard(this, false, hasPharmaMenu, false);
		pharmacyRow.setOptionalImage("pharmacy");
		pharmacyRow.setImageSize(IconSize.MEDIUM);
		// Pressing the row returns "Collection info pressed" to handleCustomButton, which makes
		// the same ETP-based choice between a menu and the details action.
		pharmacyRow.setActionHandler(this, "Collection info pressed");
		collectionSection.add(pharmacyRow);

		if (prescription.hasEtpUuid())
		{
			addCollectionSection(collectionSection);
		}
		else
		{
			// Without an ETP uuid, the row only explains collecting the paper prescription, and
			// its title is left unset.
			String clinicianName = prescription.getPatient().getName();
			pharmacyRow.setSubtitle(translateWithArg("If you haven't already, you need to pick up the paper prescription from {0} before going to a pharmacy to collect your medication.", clinicianName));
		}

		// Section: Medication original requests
		DataList requestsAfterPresc = new DataList();
		// Collects the request header ids of change requests that point at this prescription.
		// addIfAbsent keeps a header that covered several items from being listed twice.
		DataList myChanges = store.getChangeRequests();
		for (int xx = 0; xx < myChanges.size(); xx++)
		{
			MedicationChangeRequest changeReq = (MedicationChangeRequest)myChanges.get(xx);
			if (changeReq.getPrescriptionId().equals(prescription.getUniqueId()))
				requestsAfterPresc.addIfAbsent(changeReq.getRequestHeaderId());
		}

		if (DataList.isNullOrEmpty(requestsAfterPresc) == false)
		{
			// Section: Requests that were provided
			PageHeader h2 = new PageHeader(this);
			h2.setTranslatedText("Original Medication Requests");
			rootLayout.add(h2);

			// Section: Medication details
			DelegatingLayout reqLog = newSectionLayout(StackOrientation.VERTICAL);
			reqLog.setMargins(Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD);
			reqLog.setSpacing(Spacing.STANDARD);
			rootLayout.add(reqLog);

			for (int i = 0; i < requestsAfterPresc.size(); i++)
			{
				String id = (String)requestsAfterPresc.get(i);
				PrescriptionRequestHeader req = store.findHeaderById(id);
				MedicationCard card = new MedicationCard(this);
				card.showRequest(req, store);
				reqLog.add(card);
				card.setDetail(IconSize.MEDIUM);
			}
		}
	}

	/**
	 * If the prescription has been electronically signed and authorised, then view the collection details.  If
	 * the prescription has not yet been authorised, then display a explanation for this.
	 */
	private void addCollectionSection(DelegatingLayout p)
	{
		String organisationName = prescription.getPharmacyName();

		// When the authorisation date is in the past, the row says the prescription is not ready
		// for collection; otherwise it names the pharmacy and adds a barcode.
		if (prescription.getDateAuthorised().isPast())
		{
			// ======= Not prescribed ========
			pharmacyRow.setTitle(translate("Not ready for collection"));
			String msg = translate("This prescription needs signing by a clinician before it can be collected. Once this is done, you will be able to collect it from any pharmacy.");
			if (isBlank(organisationName) == false)
				msg = translateWithArg("This prescription needs signing by a clinician before it can be collected. Once this is done, you will be able to collect it from {0}.", organisationName);

			pharmacyRow.setSubtitle(msg);
		}
		else
		{
			// ======= Prescribed ========
			if (isBlank(organisationName) == false)
			{
				pharmacyRow.setTitle(translateWithArg("Collect from {0}", organisationName));

				String address = prescription.getPharmacyAddress();
				DataList addressLines = new DataList();
				// A blank address is skipped, so the subtitle has one or two lines.
				addressLines.addIfNotBlank(address);
				addressLines.add(translate("Show this barcode to collect your prescription."));
				pharmacyRow.setSubtitleLines(addressLines);
			}
			else
			{
				pharmacyRow.setTitle(translate("Pharmacy Collection"));
				pharmacyRow.setSubtitle(translate("Go to a pharmacy and show this barcode to collect your prescription."));
			}

			String documentId = prescription.getEtpUuid();
			// The ETP uuid is encoded as a CODE128 barcode and also printed as text beneath it.
			BarcodeWidget spb = newProgressWithLabel(BarcodeFormat.CODE128, documentId);
			spb.setMargin(IconSize.LARGE.getHeight());
			p.add(spb);
			p.add(newLabel(documentId, 0), CellAlignment.CENTRED);
		}
	}

	/**
	 * Show the requested medication.
	 */
	private void addRequestSections(BoxLayout2 rootLayout)
	{
		// An empty list skips only the heading; the medication table is still added.
		if (DataList.isNullOrEmpty(requestedMedications) == false)
		{
			PageHeader h = new PageHeader(this);
			h.setTranslatedText("Requested Medication");
			rootLayout.add(h);
		}

		// Section: Medication details
		DelegatingLayout medicationTable = newSectionLayout(StackOrientation.VERTICAL);
		medicationTable.setMargins(Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD);
		medicationTable.setSpacing(Spacing.STANDARD);
		rootLayout.add(medicationTable);

		// Add the actual request
		for (int i = 0; i < requestedMedications.size(); i++)
		{
			MedicationChangeRequest req = (MedicationChangeRequest)requestedMedications.get(i);
			PhotoCard r2 = new PhotoCard(this, false, false, false);
			fillRequestRow(r2, req);
			medicationTable.add(r2);
		}

		// Request notes
		String notes = request.getLocationName();
		if (isBlank(notes) == false)
		{
			PhotoCard r2 = new PhotoCard(this, false, false, false);
			r2.setTitle(translate("Medication request notes"));
			r2.setSubtitle(notes);
			r2.setOptionalImage("patientrecord_notes");
			r2.setImageSize(IconSize.MEDIUM);
			medicationTable.add(r2);
		}

		// Section: Prescriptions generated by the request
		DataList prescIds = new DataList();
		// Gathers each distinct non-blank prescription id the requested items produced. Ids the
		// store cannot resolve are dropped rather than shown.
		for (int i = 0; i < requestedMedications.size(); i++)
		{
			MedicationChangeRequest changeReq = (MedicationChangeRequest)requestedMedications.get(i);
			String prescriptionId = changeReq.getPrescriptionId();
			if (isBlank(prescriptionId) == false)
				prescIds.addIfAbsent(prescriptionId);
		}

		DataList generatedPresc = new DataList();
		for (int i = 0; i < prescIds.size(); i++)
		{
			String prescriptionId = (String)prescIds.get(i);
			Prescription loadedPresc = store.findPrescriptionById(prescriptionId);
			if (loadedPresc != null)
				generatedPresc.add(loadedPresc);
		}

		if (DataList.isNullOrEmpty(generatedPresc) == false)
		{
			PageHeader h2 = new PageHeader(this);
			h2.setTranslatedText("Linked Prescriptions");
			rootLayout.add(h2);

			// Section: Medication details
			DelegatingLayout prescLayout = newSectionLayout(StackOrientation.VERTICAL);
			prescLayout.setMargins(Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD);
			prescLayout.setSpacing(Spacing.STANDARD);
			rootLayout.add(prescLayout);

			for (int i = 0; i < generatedPresc.size(); i++)
			{
				Prescription presc = (Prescription)generatedPresc.get(i);
				MedicationCard card = new MedicationCard(this);
				card.showPrescription(presc, store);
				prescLayout.add(card);
				card.setDetail(IconSize.MEDIUM);
			}
		}

		// Allow requesting again
		if (DataList.isNullOrEmpty(requestedMedications) == false && request.hasWaitingRequest(store) == false)
		{
			rootLayout.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Request Again"));
		}
	}

	/**
	 * Format the data from a prescribed item into a given row.
	 */
	public void fillPrescribedMedicationRow(PhotoCard r, PrescriptionIssue prescItem)
	{
		r.setTitle(prescItem.getLocationName());

		String quantity = prescItem.getQuantity();
		String dosage = prescItem.getDose();
		// Quantity and dose are joined with " - " into a single subtitle line.
		r.setSubtitle(DataList.joinWithQuotes(DataList.of(new String[] { quantity, dosage }), " - ", "", false));

		styleMedicationRow(r);
	}

	/**
	 * Format the data from a requested medication item into a given row.
	 */
	public void fillRequestRow(PhotoCard r, MedicationChangeRequest req)
	{
		// The requested item is resolved through the store, which supplies its status, quantity,
		// dosage and last issue text.
		AbstractMedicationItem modelItem = req.getMedication(store);
		r.setTitle(modelItem.getStatusText());

		DataList subtitle = new DataList();
		subtitle.add(modelItem.getQuantityAndDosageText());

		String requestDetails = req.getRequestDetails();
		if (isBlank(requestDetails) == false)
			subtitle.add(translateWithArg("Notes: {0}", requestDetails));

		// The lines run as follows: quantity and dosage, optional notes, outcome, optional
		// collection details, last issued and last requested date.
		subtitle.add(req.getOutcomeText());
		subtitle.addIfNotBlank(req.getCollectionDetails());
		subtitle.add(modelItem.getLastIssuedText());
		subtitle.add(translateWithArg("Last requested: {0}", req.getDEvent().toDayMonthOrEmpty()));

		r.setSubtitleLines(subtitle);
		styleMedicationRow(r);
	}

	private void styleMedicationRow(PhotoCard r)
	{
		r.setOptionalImage("pat_add_medication");
		r.setImageSize(IconSize.MEDIUM);
	}

	/**
	 * The page cannot be refreshed, so loadData and onDataLoaded do no work.
	 */
	@Override
	public boolean getRefreshable()
	{
		return false;
	}

	@Override
	public Object loadData()
	{
		return null;
	}

	@Override
	public void onDataLoaded(Object result)
	{
		// Do nothing
	}

	@Override
	public DataList getToolbarButtonsImpl()
	{
		return null;
	}

	@Override
	public boolean handleCustomButton(String action)
	{
		if (action.equals("Request Again"))
		{
			requestAgain();
		}
		else if (action.equals("Collection info pressed"))
		{
			// Repeats the ETP check made when the row was built, so the press opens the same kind
			// of action the row was built for.
			if (prescription.hasEtpUuid())
				buildPharmacyMenu().showIfNotEmpty(pharmacyRow);
			else
				collectionInfoLink.handleAction(OrganisationDetailsPanel.detailsAction);
		}
		else if (action.equals("View Pharmacy on Map"))
		{
			String address = prescription.getPharmacyAddress();
			// This item is added only when the pharmacy address is non-blank, so the map opens on
			// that address.
			CacheFacade.getStore().openMap(address);
		}

		else if (action.equals("Find a Pharmacy Near Me"))
		{
			// With no known address, the map searches for the translated word "Pharmacy".
			CacheFacade.getStore().openMap(translate("Pharmacy"));
		}
		else
			return false;
		return true;
	}

	private ActionMenu buildPharmacyMenu()
	{
		// Exactly one map item is always added, so this menu is never empty.
		ActionMenu actions = new ActionMenu();

		if (isBlank(prescription.getPharmacyAddress()))
			actions.addItem(this, "Find a Pharmacy Near Me", "map");
		else
			actions.addItem(this, "View Pharmacy on Map", "map");

		return actions;
	}

	/**
	 * Wraps each previously requested item again and opens the request screen for the same
	 * organisation and store.
	 */
	private void requestAgain()
	{
		Organisation org = request.getOwningOrganisation();

		DataList requestable = new DataList();
		for (int i = 0; i < requestedMedications.size(); i++)
		{
			MedicationChangeRequest changeReq = (MedicationChangeRequest)requestedMedications.get(i);
			AbstractMedicationItem modelItem = changeReq.getMedication(store);
			requestable.add(new PrescriptionRequestWrapper(modelItem));
		}

		MedicationRequestScreen.show(requestable, org, store);
	}

	/**
	 * Show the details of a prescription request.
	 */
	public static void showRequestDetails(PrescriptionRequestHeader request, MedicationBundle store)
	{
		PrescriptionDetailsPage pres = new PrescriptionDetailsPage();
		pres.request = request;
		// Only this variant fills requestedMedications; the prescription variant keeps the empty
		// list.
		pres.requestedMedications = store.findChangeRequestsFor(request);
		pres.store = store;
		pres.setTitleTx2("Request Details");
		ScreenNavigator.push(pres);
	}

	/**
	 * Show the details of a prescription.
	 */
	public static void showPrescriptionDetails(Prescription prescription, MedicationBundle store)
	{
		PrescriptionDetailsPage pres = new PrescriptionDetailsPage();
		// Setting prescription is what makes createLayout build the prescription variant.
		pres.prescription = prescription;
		pres.store = store;
		pres.setTitleTx2("Prescription Details");
		ScreenNavigator.push(pres);
	}
}
