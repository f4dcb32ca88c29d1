package app.clinical;

/**
 * The home tab of the medical record: who the record belongs to (name, date of birth, NHS
 * number).
 */
public class PatientOverviewScreen extends MobileScreen {

	public PatientOverviewScreen() {
		setTitleTx2("Overview");
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		Patient patient = PatientCache.getActivePatient();
		if (patient == null) {
			column.add(newLabelTx("No patient record is loaded."));
			return column;
		}
		column.add(newLabel(patient.getDisplayName(), 2));
		if (patient.getDateOfBirth() != null) {
			column.add(newLabel(TranslationCalls.translateWithArg("Date of birth: {0}", FuzzyDate.formatDate(patient.getDateOfBirth())), 1));
		}
		if (!StringUtils.isNullOrEmpty(patient.getNhsNumber())) {
			column.add(newLabel(TranslationCalls.translateWithArg("NHS number: {0}", patient.getNhsNumber()), 1));
		}
		return column;
	}
}
