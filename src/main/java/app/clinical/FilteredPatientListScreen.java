package app.clinical;

/**
 * The patient list of the China environment: the patients on the device, all of them or only
 * those with data still to upload ("Filters" chooses). Choosing one retrieves and opens the record.
 */
public class FilteredPatientListScreen extends PatientListScreen {

	private static final String ALL = "All patients";
	private static final String UNSAVED = "Patients with unsaved data";

	private DataList patients = new DataList();
	private boolean unsavedOnly = false;

	/**
	 * The device's patients, read off the UI thread.
	 */
	@Override
	protected Object getSource() {
		return Patient.loadLocalPatients();
	}

	@Override
	protected boolean refreshFrom(Object data) {
		if (!(data instanceof DataList)) {
			return false;
		}
		patients = (DataList) data;
		return true;
	}

	@Override
	protected DataList getGroupedPatients() {
		DataList shown = new DataList();
		for (int i = 0; i < patients.size(); i++) {
			Patient patient = (Patient) patients.get(i);
			if (!unsavedOnly || patient.isDirtyPatient()) {
				shown.add(patient);
			}
		}
		return DataList.singleton(new Pair("", shown));
	}

	@Override
	protected String getSecondaryText(Patient patient) {
		FuzzyDate dateOfBirth = patient.getDateOfBirth();
		return dateOfBirth == null ? "" : FuzzyDate.formatDate(dateOfBirth);
	}

	@Override
	protected boolean isFieldVisible(Patient patient, TextView field) {
		return true;
	}

	@Override
	protected boolean isRowVisible(Patient patient, TextView first, TextView second) {
		return true;
	}

	@Override
	protected void openPatient(String patientGuid) {
		PatientCache.retrieveFromHomeScreenById(patientGuid);
	}

	/**
	 * Asks which patients to show, then lists them.
	 */
	@Override
	protected void showFilters() {
		Messages.showList(TranslationCalls.translate("Show"), DataList.of(ALL, UNSAVED), Messages.genericDialogId, new Callback() {
			@Override
			public void accept(Object choice) {
				unsavedOnly = UNSAVED.equals(choice);
				refreshItems();
			}
		});
	}

	@Override
	protected boolean hasActiveFilters() {
		return unsavedOnly;
	}

	@Override
	protected String getFilterLabel() {
		return unsavedOnly ? TranslationCalls.translate(UNSAVED) : TranslationCalls.translate(ALL);
	}
}
