package app.clinical;

import java.util.List;

/**
 * The patient record as its entries, screens and report keys see it; Patient is the
 * implementation.
 */
public interface PatientRecord
{
	/**
	 * A new record that carries only the given unique id.
	 */
	static PatientRecord fromUniqueId(String uniqueId)
	{
		return Patient.fromUniqueId(uniqueId);
	}

	String getUniqueId();

	/**
	 * The text patients are ordered by in lists (the full name).
	 */
	String getSuffix();

	void setUniqueId(String uniqueId);

	Event getCurrentEvent();

	boolean isActive();

	void appendTo(StringBuilder builder);

	OnlinePatientAccess findByOrganisation(Organisation org);

	Event findEvent(String eventId);

	void finishPatient(Runnable callback);

	long getAgeInMillis();

	DataList getClinicalEntries();

	/** The record's own list of pathology reports (getClinicalEntries is a copy of all entries). */
	DataList getPathologyReports();

	FuzzyDate getDateOfBirth();

	String getEmail();

	String getFirstName();

	String getFormattedNhsNumber();

	String getGender();

	String getMobilePhone();

	String getMobileTelephone();

	DataList getOnlineAccessList();

	Event getPatientEvent();

	String getPatientName();

	DataList getVaccinationConsents();

	DataList getVaccinations();

	boolean hasOnlinePatientAccess();

	boolean isAgreementsAccepted();

	void setAgreementsConfirmed();

	void setDateOfBirth(FuzzyDate dob);

	void setEmail(String email);

	void setGender(String gender);

	void setMobileTelephone(String mobile);

	void setNationality(String nationality);

	CareContactInfo getCareContactView();

	FuzzyDate getCurrentEventDate();

	FuzzyDate getDateOfBirthValue();

	List getDocumentsAndFormsList();

	List getDrugList();

	List getEventList();

	List getHighlightedReadCodeList();

	List getLabourOutcomeList(boolean showInvalid);

	List getReadCodeList();

	List getScheduledActionAmendmentList();

	List getScoresForFormList(ScoringGroupForm form, boolean includeDrafts);

	List getSensitivityList();

	List getTemplateResponseList();

	List getVaccinationsList();

	List getWardStayList();

	DataList getActiveTheatreBookingList();

	DataList getDiagnosisScoreList();

	DataList getHospitalAdmissionView();

	DataList getScheduledActionList();

	DataList getScoresForGroupView(ScoringGroup group, boolean includeDrafts);

	DataList getScoringGroupPerformItemList();

	DataList getScoringGroupPerformList();

	DataList getTheatreBookingList();

	String getHospitalNumberOfType(short type);

	String getIdentifier();

	String getNameDisplay();

	String getNameKeyValue();

	String getNhsNumberValue();

	String getSecondaryKey();

	String getSex();

	boolean isDeceased();

	boolean isPatient();

	long getAgeInDaysFromDates();

	void completeScheduledAction(String scheduledActionId);

	/** Passes each list of entities the record holds to the visitor. */
	void visitFields(EntityVisitor visitor);

	Presenter getPresenter();

	/** The patient's current care episodes, in a new list the caller may sort. */
	DataList getPatientPlanStatuses();

	DataList getRiskReviews();

	/** The A&amp;E booking read from a patient list reply; null when there is none. */
	ResultEntry getBookings();

	/** The risk review entries of the record. */
	default DataList getEntries()
	{
		return getRiskReviews();
	}
}
