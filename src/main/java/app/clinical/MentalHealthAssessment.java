/*
 * Holds one mental health assessment for a patient event: coded answers on accommodation,
 * employment, weekly hours and a sexual abuse question, plus assessment and validation dates, an
 * assessment type and linked entity and CPA identifiers. writeFields and readFields map each field
 * to a fixed XML attribute and apply defaults when an attribute is absent. For display,
 * getSummaryLines gives a one-line type label. getDetailLines builds the dated detail lines and
 * rebuilds summaryWeightings in step with them, so getExtraSummaryWeightings reflects the most
 * recent getDetailLines call. onResult hands the coded values to a reference data linker, and
 * addSummaryLine resolves those same values to names through PrunitChoice.
 */
package app.clinical;

public class MentalHealthAssessment extends AbstractClinicalEntry implements SummaryProvider, ResultCallback, ClinicalTypeCodes
{
	private String cpaUniqueId ="";
	private FuzzyDate assessmentDateTime = FuzzyDate.now();
	private String settledAccomIndicator ="";
	private String accomStatus ="";
	private String employmentStatus ="";
	private String weeklyHoursWorked ="";
	private String sexualAbuseQuestionAsked = "";
	private String entityName = "";
	private String entityUniqueId = "";
	/**
	 * Chooses the label in getSummaryLines (0 to 4). When it is 3, the sexual abuse question is
	 * left out of the detail lines. It is also 0 when the XML omits it.
	 */
	private int assessmentType = 0;
	/**
	 * Starts at FuzzyDate.maxValue(), but readFields replaces it with whatever
	 * getDateTimeValueOrDefault returns for a missing attribute.
	 */
	private FuzzyDate validatedDateTime = FuzzyDate.maxValue();
	
	/**
	 * One weighting per detail line, rebuilt by getDetailLines. Because it is instance state,
	 * reading it before that call gives an empty list or the weightings from an earlier build.
	 */
	private DataList summaryWeightings = new DataList();
	
	/**
	 * Builds a new assessment on the patient's current event with the caller's type, e.g. 4 for
	 * the risk assessment label.
	 */
	public static MentalHealthAssessment create(PatientRecord patient, int assessmentType)
	{
		MentalHealthAssessment assessment = new MentalHealthAssessment();
		assessment.initNew();
		assessment.setEvent(patient.getCurrentEvent());
		assessment.setAssessmentType(assessmentType);
		
		return assessment;
	}
	
	@Override
	public void writeFields(XmlTag tag, boolean clientSide)
	{
		tag.setStringAttribute("CPAUniqueId", cpaUniqueId);
		tag.setDateTimeAttribute("MHADtAssessment",assessmentDateTime);
		tag.setStringAttribute("MHASettledAccomIndicator",settledAccomIndicator);
		tag.setStringAttribute("MHAAccomStatus",accomStatus);
		tag.setStringAttribute("MHAEmploymentStatus",employmentStatus);
		tag.setStringAttribute("MHAWeeklyHoursWorked",weeklyHoursWorked);
		tag.setStringAttribute("MHASexualAbuseQuestionAsked", sexualAbuseQuestionAsked);
		tag.setStringAttribute("MHAEntityName", entityName);
		tag.setStringAttribute("MHAEntityUniqueId", entityUniqueId);
		tag.setIntAttribute("MHAAssessmentType", assessmentType);
		tag.setDateTimeAttribute("MHADtValidated", validatedDateTime);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		cpaUniqueId = tag.getStringAttributeOr("CPAUniqueId", "");
		// A missing assessment date becomes the time of reading, not an empty date.
		assessmentDateTime = tag.getDateTimeValueOr("MHADtAssessment",FuzzyDate.now());
		settledAccomIndicator = tag.getStringAttributeOr("MHASettledAccomIndicator", "");
		accomStatus = tag.getStringAttributeOr("MHAAccomStatus", "");
		employmentStatus = tag.getStringAttributeOr("MHAEmploymentStatus", "");
		weeklyHoursWorked = tag.getStringAttributeOr("MHAWeeklyHoursWorked", "");
		sexualAbuseQuestionAsked = tag.getStringAttributeOr("MHASexualAbuseQuestionAsked", "");
		entityName = tag.getStringAttributeOr("MHAEntityName", "");
		entityUniqueId = tag.getStringAttributeOr("MHAEntityUniqueId", "");
		assessmentType = tag.getIntAttribute("MHAAssessmentType", 0);
		validatedDateTime = tag.getDateTimeValueOrDefault("MHADtValidated");
	}
	
	@Override
	public String getTagName()
	{
		return "MentalHealthAssessment";
	}

	@Override
	public UniqueEntity createBlank()
	{
		return new MentalHealthAssessment();
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		return true;
	}
	
	@Override
	public DataList getSummaryLines(Patient patient)
	{
		// The unknown-type label stays for any value outside 0 to 4; e.g. type 7 keeps it and also
		// logs a debug line.
		String typeDesc = Messages.translate("Mental Health Assessment (Unknown Type)");
		if (assessmentType == 0)
			typeDesc = Messages.translate("CPA Review");
		else if (assessmentType == 1)
			typeDesc = Messages.translate("Assessment");
		else if (assessmentType == 2)
			typeDesc = Messages.translate("CPA Level Assessment");
		else if (assessmentType == 3)
			typeDesc = Messages.translate("Social Inclusion Assessment");
		else if (assessmentType == 4)
			typeDesc = Messages.translate("Risk Assessment");
		else
			Log.debug("Unexpected assessmentType: [" + assessmentType + "]");
		
		return DataList.singleton(typeDesc);
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1";
	}

	@Override
	public DataList getDetailLines(Patient patient)
	{
		DataList summary = new DataList();
		// Reset on every call so weightings and lines stay one for one. The date line's weighting
		// is added just after that line.
		summaryWeightings = new DataList();
		
		summary.add(DataList.singleton(Messages.format("Date/time of assessment: {0}", assessmentDateTime)));
		
		summaryWeightings.add("%1");
		
		addSummaryLine(summary, settledAccomIndicator, Messages.translate("Settled Accommodation Indicator"));
		addSummaryLine(summary, accomStatus, Messages.translate("Accommodation Status"));
		addSummaryLine(summary, employmentStatus, Messages.translate("Employment Status"));
		addSummaryLine(summary, weeklyHoursWorked, Messages.translate("Weekly Hours Worked"));
		// Type 3 omits the sexual abuse question even when a value is stored.
		if (assessmentType != 3)
		{
			addSummaryLine(summary, sexualAbuseQuestionAsked, Messages.translate("Sexual Abuse Question Asked"));
		}
		
		return summary;
	}
	
	private void addSummaryLine(DataList summary, String value, String name)
	{
		// The stored value is an id and only its resolved name is shown. An id that resolves to an
		// empty or blank name adds neither a line nor a weighting.
		String nonNullValue = PrunitChoice.getNameById(value);
		if (!StringUtils.isEmptyOrBlank(nonNullValue, false))
		{
			summary.add(DataList.singleton(name + ": " + nonNullValue));
			summaryWeightings.add("%1");
		}
	}

	@Override
	public DataList getExtraSummaryWeightings()
	{
		return summaryWeightings;
	}

	@Override
	public short getIcon()
	{
		return 44;
	}

	@Override
	public String getTypeDescription()
	{
		return Messages.translate("Mental Health Assessment");
	}

	public String getCpaUniqueId()
	{
		return cpaUniqueId;
	}

	public void setCpaUniqueId(String cpaUniqueId) {
		this.cpaUniqueId = cpaUniqueId;
	}

	public FuzzyDate getAssessmentDateTime()
	{
		return assessmentDateTime;
	}

	public void setAssessmentDateTime(FuzzyDate assessmentDateTime) {
		this.assessmentDateTime = assessmentDateTime;
	}

	public String getSettledAccomIndicator() {
		return settledAccomIndicator;
	}

	public void setSettledAccomIndicator(String settledAccomIndicator) {
		this.settledAccomIndicator = settledAccomIndicator;
	}

	public String getAccomStatus() {
		return accomStatus;
	}

	public void setAccomStatus(String accomStatus) {
		this.accomStatus = accomStatus;
	}

	public String getEmploymentStatus() {
		return employmentStatus;
	}

	public void setEmploymentStatus(String employmentStatus) {
		this.employmentStatus = employmentStatus;
	}

	public String getWeeklyHoursWorked() {
		return weeklyHoursWorked;
	}

	public void setWeeklyHoursWorked(String weeklyHoursWorked) {
		this.weeklyHoursWorked = weeklyHoursWorked;
	}

	public String getSexualAbuseQuestionAsked() {
		return sexualAbuseQuestionAsked;
	}

	public void setSexualAbuseQuestionAsked(String sexualAbuseQuestionAsked) {
		this.sexualAbuseQuestionAsked = sexualAbuseQuestionAsked;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityUniqueId() {
		return entityUniqueId;
	}

	public void setEntityUniqueId(String entityUniqueId) {
		this.entityUniqueId = entityUniqueId;
	}

	public int getAssessmentType() {
		return assessmentType;
	}

	public void setAssessmentType(int assessmentType) {
		this.assessmentType = assessmentType;
	}

	public FuzzyDate getValidatedDateTime() {
		return validatedDateTime;
	}

	public void setValidatedDateTime(FuzzyDate validatedDateTime) {
		this.validatedDateTime = validatedDateTime;
	}

	@Override
	public void onResult(ReferenceDataLinker linker)
	{
		// Registers the five coded ids that addSummaryLine later resolves to names.
		linker.addId(settledAccomIndicator);
		linker.addId(accomStatus);
		linker.addId(employmentStatus);
		linker.addId(weeklyHoursWorked);
		linker.addId(sexualAbuseQuestionAsked);
	}

}
