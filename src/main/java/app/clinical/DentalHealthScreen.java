package app.clinical;

/**
 * Shows a dental chart on which the appearance of teeth can be recorded. Also provides a
 * link to the NHS website for information about dental care.
 * 
 */
public class DentalHealthScreen extends MobileScreen implements StorageListener {

	private static final String NHS_URL = "https://www.nhs.uk/conditions/pregnancy-and-baby/looking-after-your-infants-teeth/";
	
	/**
	 * Sole constructor
	 */
	public DentalHealthScreen() {
		setTitleTx2("Dental Health");
	}
	
	@Override
	public Toggleable createLayout() {
		// The fields used here are declared below the method.
		contentColumn = newFlexRow(Orientation.VERTICAL);
		contentColumn.setSpacing(Spacing.LARGE);
					
		// The introduction either invites the user to record teeth on the chart
		// or describes the current contents of the chart.
		if (isReady())
			contentColumn.add(newLabelTranslatedStyled("Click on a tooth to record when it first appeared.", 0));
		else
			contentColumn.add(newLabelTranslatedStyled("This screen shows the age at which each tooth appeared.", 0));
		
		// Show the dental chart
		toothChart = new ToothChartPanel(this);
		contentColumn.add(toothChart);	
		
		// Once all of the teeth are loaded, display the date of the first of these
		firstToothLabel = newLabel("", 0);
		contentColumn.add(firstToothLabel);
		
		// Add a helper link to open the NHS website
		BoxLayout2 websiteColumn = newFlexRow(Orientation.VERTICAL);
		websiteColumn.add(newLabelTranslatedStyled("For more information on caring for a child's teeth, see the NHS website.", 0));
		// The button label doubles as the name matched in handleCustomButton.
		websiteColumn.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Open NHS Website"));
		contentColumn.add(websiteColumn);
		
		return contentColumn;
	}
	
	private BoxLayout2 contentColumn = null;
	private ToothChartPanel toothChart = null;
	private TextView firstToothLabel = null;
	
	@Override
	public void onResume() {
		super.onResume();
		
		BackgroundPatientTracker.getInstance().addListener(this);

		updateFirstToothDate();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		BackgroundPatientTracker.getInstance().removeListener(this);
	}
	
	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object result) {
		// Do nothing
	}
	
	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleCustomButton(String buttonName) {
		if (buttonName.equals("Open NHS Website")) {
			CacheFacade.submitJob(NHS_URL);

			return true;
		}

		return false;
	}

	@Override
	public void onStorageChanged() {
		updateFirstToothDate();
	}
	
	/**
	 * Determines the earliest date on which the parent has indicated a tooth grew
	 * and updates the label on this screen
	 */
	private void updateFirstToothDate() {
		// The chart is refreshed first, so it and the label reflect the same stored records.
		toothChart.refreshTeeth();

		Patient pt = PatientCache.getBackgroundPatient();
		DataList records = getToothRecords(pt);

		String text = "";
		// The first record returned is taken as the first tooth, and no sorting happens here. With
		// no records the label is cleared.
		ClinicalEvent record = (ClinicalEvent) records.getFirstOrNull();
		
		if (record != null) {
			FuzzyDate firstTooth = record.getDtEvent();
			text = TranslationCalls.translateWithContextAndArgs("Date of first tooth: {0} ({1})", 
					                                            "0 = date of first tooth, 1 = age at first tooth appearance", 
					                                            firstTooth.toShortString(), 
					                                            FuzzyDate.ageAt(pt.getDateOfBirth(), firstTooth));
		}

		firstToothLabel.setText(text);
	}

	/**
	 * Returns the age at the specified date, formatted as a time span from the
	 * patient's date of birth.
	 */
	protected static String formatAgeAtFirstTooth(Patient pt, FuzzyDate firstTooth) {
		FuzzyDate dob = pt.getDateOfBirth();
		// The age is the span from the date of birth to the given date.
		TimeSpan age = new TimeSpan(dob, firstTooth, (short) 1);
		
		return age.formatParts();
	}
	
	/**
	 * Returns a list containing appearance records for all of the patients teeth
	 */
	private DataList getToothRecords(Patient pt) {
		// These codes must match the ones passed to addTooth in ToothChartPanel, or recorded teeth
		// will not be counted.
		DataList codes = DataList.fromArray(new String[] {"UPPER_LEFT_SECOND_MOLAR",
				                       "UPPER_LEFT_FIRST_MOLAR",
				                       "UPPER_LEFT_CANINE",
				                       "UPPER_LEFT_LATERAL_INCISOR",
				                       "UPPER_LEFT_CENTRAL_INCISOR",
				                       "UPPER_RIGHT_CENTRAL_INCISOR",
				                       "UPPER_RIGHT_LATERAL_INCISOR",
				                       "UPPER_RIGHT_CANINE",
				                       "UPPER_RIGHT_FIRST_MOLAR",
				                       "UPPER_RIGHT_SECOND_MOLAR",
				
				                       "LOWER_LEFT_SECOND_MOLAR",
				                       "LOWER_LEFT_FIRST_MOLAR",
				                       "LOWER_LEFT_CANINE",
				                       "LOWER_LEFT_LATERAL_INCISOR",
				                       "LOWER_LEFT_CENTRAL_INCISOR",
				                       "LOWER_RIGHT_CENTRAL_INCISOR",
				                       "LOWER_RIGHT_LATERAL_INCISOR",
				                       "LOWER_RIGHT_CANINE",
				                       "LOWER_RIGHT_FIRST_MOLAR",
				                       "LOWER_RIGHT_SECOND_MOLAR"});

		return pt.getRecordsByCodes(codes);
	}
	
	/**
	 * Returns true if the screen is currently ready for use
	 */
	public static boolean isReady() {
		// Readiness depends only on the agreement being accepted, and it picks the introduction
		// text.
		return Session2.isAgreementAccepted();
	}
	
	/**
	 * Returns true if the tooth chart feature is supported for the current patient
	 */
	public static boolean isDentalHealthAvailable() {
		Patient pt = PatientCache.getBackgroundPatient();
		return pt.hasFeatureFlag(6);
	}
}
