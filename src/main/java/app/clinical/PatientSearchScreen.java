package app.clinical;

/**
 * Finds a patient among those on the device: the searchable list of PatientSearchScreen2 over the
 * device's patients (entity 0), with the search box on. The chosen patient goes to the handler;
 * createWithShowHandler's handler retrieves and opens the record.
 */
public class PatientSearchScreen extends PatientSearchScreen2 {

	public PatientSearchScreen(Callback handler) {
		super(Patient.loadLocalPatients(), false, handler);
		setTitleTx2("Patient Search");
	}

	@Override
	public void onResume() {
		super.onResume();
		getSearchContent().setSearchable(true);
	}

	/**
	 * Opens the search; the chosen patient goes to handler.
	 */
	public static void open(Callback handler) {
		ScreenNavigator.push(new PatientSearchScreen(handler));
	}

	/**
	 * A search whose chosen patient is retrieved and opened.
	 */
	public static PatientSearchScreen createWithShowHandler() {
		return new PatientSearchScreen(new ShowPatientHandler());
	}

	/** Retrieves the chosen patient's record, which opens it. */
	private static final class ShowPatientHandler implements Callback {
		@Override
		public void accept(Object patient) {
			PatientCache.retrieveFromHomeScreenById(((Patient) patient).getUniqueId());
		}
	}
}
