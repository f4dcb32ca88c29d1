package app.clinical;

/**
 * Confirms a medication request: lists the medications chosen, takes notes for the practice and,
 * on "Request", records the request for the organisation and saves the patient.
 */
public class MedicationRequestScreen extends MobileScreen
{
	/** The medications requested, as PrescriptionRequestWrapper; empty for a custom request. */
	private DataList requested = new DataList();

	/** The organisation the request goes to */
	private Organisation organisation = null;

	/** The store the medications came from, which records the request */
	private MedicationBundle store = null;

	/** Notes for the request, bound to the notes field */
	private String notes = "";

	@Override
	public Toggleable createLayout()
	{
		BoxLayout2 layout = newFlexRow(StackOrientation.VERTICAL);
		for (int i = 0; i < requested.size(); i++)
		{
			AbstractMedicationItem item = ((PrescriptionRequestWrapper) requested.get(i)).getAbstractMedication();
			PhotoCard row = new PhotoCard(this, true, false, false);
			row.setImageSize(IconSize.MEDIUM);
			row.setOptionalImage("patientrecord_medications");
			row.setTitle(item.getStatusText());
			row.setSubtitle(item.getQuantityAndDosageText());
			layout.add(row);
		}
		TextInput notesField = newTextFieldTx(false, "Notes");
		notesField.setSourceProperty("Notes");
		layout.add(notesField);
		// The label is also the action handled in handleCustomButton.
		layout.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Request"));
		return layout;
	}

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
		// Nothing is loaded
	}

	@Override
	public boolean handleCustomButton(String action)
	{
		if (action.equals("Request"))
		{
			submitRequest();
			return true;
		}
		return false;
	}

	/**
	 * The store records the request headers and change requests on a new event of the background
	 * patient; they and the event join the patient's lists so that saving the patient sends them.
	 */
	private void submitRequest()
	{
		Patient patient = PatientCache.getBackgroundPatient();
		int firstRequest = store.getChangeRequests().size();
		int firstHeader = store.getPrescriptionRequestHeaders().size();
		store.addRequests(notes, requested, organisation);
		DataList newRequests = store.getChangeRequests();
		patient.getMedicationChangeRequests().addAll(newRequests.subList(firstRequest, newRequests.size()));
		DataList newHeaders = store.getPrescriptionRequestHeaders();
		patient.getPrescriptionRequestHeaders().addAll(newHeaders.subList(firstHeader, newHeaders.size()));
		// The save writes entries under their event, so the request's new event joins the patient's.
		for (Object header : newHeaders.subList(firstHeader, newHeaders.size()))
			if (!patient.getEvents().contains(((PrescriptionRequestHeader) header).getEvent()))
				patient.getEvents().add(((PrescriptionRequestHeader) header).getEvent());
		// The patient's own record stays open in the app (finishing it would unlink it), so it is
		// saved as the sharing panel saves it.
		SaveEntityJob.saveEntity(patient);
		finishScreen();
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	/**
	 * Show the request screen for <var>requested</var> (PrescriptionRequestWrapper items) to
	 * <var>organisation</var>, recorded in <var>store</var>.
	 */
	public static void show(DataList requested, Organisation organisation, MedicationBundle store)
	{
		MedicationRequestScreen screen = new MedicationRequestScreen();
		screen.requested = requested;
		screen.organisation = organisation;
		screen.store = store;
		screen.setTitleTx2("Request Medication");
		ScreenNavigator.push(screen);
	}
}
