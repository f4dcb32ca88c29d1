package app.clinical;

public final class PatientDetails extends PersonName {

	/**
	 * One shared, mutable instance with an empty id. Setter calls on it affect every user.
	 */
	public static final PatientDetails EMPTY = PatientDetails.create("");

	private String patientUniqueId = "";

	private FuzzyDate birthDate = FuzzyDate.minValue();

	private String gender = "";

	private String nhsNumber = "";

	private String patientImageId = "";

	public String getTypeName() {
		return "PatientDetails";
	}

	@Override
	public void loadFrom(final XmlTag tag) {
		super.loadFrom(tag);
		patientUniqueId = tag.getAttribute("PatientUniqueId");
		// Lower-case "birthDate" unlike the other attributes, and saveTo must use the same name.
		birthDate = tag.getDateTime("birthDate");
		gender = tag.getAttribute("Gender");
		nhsNumber = tag.getAttribute("NhsNumber");
		patientImageId = tag.getAttribute("PatientImageId");
	}

	@Override
	public void saveTo(final XmlTag tag) {
		super.saveTo(tag);
		tag.setStringAttribute("PatientUniqueId", patientUniqueId);
		tag.setDateTimeAttribute("birthDate", birthDate);
		tag.setStringAttribute("Gender", gender);
		tag.setStringAttribute("NhsNumber", nhsNumber);
		tag.setStringAttribute("PatientImageId", patientImageId);
	}

	/**
	 * Equality rests only on patientUniqueId, so records with different names but the same id are
	 * equal. hashCode uses the same field to stay consistent.
	 */
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final PatientDetails patient = (PatientDetails) o;

		if (!patientUniqueId.equals(patient.patientUniqueId)) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		return patientUniqueId.hashCode();
	}

	public String toString() {
		return super.toString() + " - " + birthDate + ", " + gender + ", " + nhsNumber + ", " + patientImageId;
	}

	public String getUniqueId() {
		return patientUniqueId;
	}

	/** Same as getUniqueId. */
	public String getPatientId() {
		return getUniqueId();
	}

	/** Same as loadFrom. */
	public void loadFromTag(final XmlTag tag) {
		loadFrom(tag);
	}

	public void setUniqueId(final String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}

	public FuzzyDate getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(final FuzzyDate birthDate) {
		this.birthDate = birthDate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(final String gender) {
		this.gender = gender;
	}

	public String getNhsNumber() {
		return nhsNumber;
	}

	public void setNhsNumber(final String nhsNumber) {
		this.nhsNumber = nhsNumber;
	}

	public String getPatientImageId() {
		return patientImageId;
	}

	public void setPatientImageId(final String patientImageId) {
		this.patientImageId = patientImageId;
	}

	/**
	 * Gives the placeholder name "Unknown Patient" with the given id.
	 */
	public static PatientDetails create(final String uniqueId) {
		final PatientDetails result = new PatientDetails();
		result.setUniqueId(uniqueId);
		result.setFirstName("Unknown");
		result.setSurname("Patient");
		return result;
	}

	public String getBirthDateText() {
		return birthDate.toDayMonthShort();
	}

	public String getAge() {
		return String.valueOf(FuzzyDate.yearsBetween(birthDate, FuzzyDate.maxValue()));
	}

	public String describe() {
		// The builder is borrowed, and finishBuilder gives back the text. Keep the two calls
		// paired.
		final StringBuilder buffer = TempBuffers.borrowBuilder();
		buffer.append(TranslationCalls.translate("Age"));
		buffer.append(": ");
		buffer.append(getAge());
		buffer.append(" (");
		buffer.append(getBirthDateText());
		buffer.append(")");
		final String result = TempBuffers.finishBuilder(buffer);
		return result;
	}

	/**
	 * Orders by surname, then first name, then unique id.
	 */
	public final static FieldComparator SORT_KEY_EXTRACTOR = new PatientKeys();

}
