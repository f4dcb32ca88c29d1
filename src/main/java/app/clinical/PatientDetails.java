/*
 * Holds a patient's identity on top of the PersonName fields: unique id, birth date, gender, NHS
 * number, image id, and contact and address details. Identity is the unique id alone, through
 * equals and hashCode. loadFrom and saveTo handle five attributes. writeXml and readXml add the id
 * type, contact attributes and an address child on top of them. Static factories build details
 * from vaccination records, barcodes, patient entities and summaries, each filling only the fields
 * its source has.
 */
package app.clinical;

/**
 * A patient's name and identifying details as kept in lists and pending records.
 */
public final class PatientDetails extends PersonName implements StatusDot, Entity {

	/**
	 * Shared instance with an empty unique id and the name "Unknown Patient", as set by create.
	 */
	public static final PatientDetails EMPTY = PatientDetails.create("");

	private String patientUniqueId = "";

	/**
	 * Holds the minimum date until a real birth date is loaded or set.
	 */
	private FuzzyDate birthDate = FuzzyDate.minValue();

	private String gender = "";

	private String nhsNumber = "";

	private String patientImageId = "";

	/**
	 * Stays -1 unless set or read from the IdType attribute.
	 */
	private long idType = -1L;

	private String emailAddress = "";

	private String telephone = "";

	private String enrolmentCode = "";

	private PatientAddress address = new PatientAddress();

	/**
	 * When the details were last refreshed from the server; not written to XML.
	 */
	private FuzzyDate touched = null;

	public String getTypeName() {
		return "PatientDetails";
	}

	@Override
	public void loadFrom(final XmlTag tag) {
		// The id type, contact attributes and address are not read here; readXml reads them after
		// calling this.
		super.loadFrom(tag);
		patientUniqueId = tag.getAttribute("PatientUniqueId");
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

	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final PatientDetails patient = (PatientDetails) o;

		// Only the unique id is compared, so two details with the same id and different names are
		// equal. hashCode uses the same field so that hashing agrees with equals.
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
		// The years from the birth date to FuzzyDate.maxValue(), returned as text.
		return String.valueOf(FuzzyDate.yearsBetween(birthDate, FuzzyDate.maxValue()));
	}

	public String describe() {
		// Builds text such as "Age: 42 (short birth date)" with the label translated. The builder
		// is borrowed and must be handed back through finishBuilder, which gives the result.
		final StringBuilder buffer = TempBuffers.borrowBuilder();
		buffer.append(TranslationCalls.translate("Age"));
		buffer.append(": ");
		buffer.append(getAge());
		buffer.append(" (");
		buffer.append(getBirthDateText());
		buffer.append(")");
		return TempBuffers.finishBuilder(buffer);
	}

	public FuzzyDate getDob() {
		return getBirthDate();
	}

	public void setDob(final FuzzyDate dob) {
		setBirthDate(dob);
	}

	/**
	 * The full name, first name first.
	 */
	public String getName() {
		return getFullName();
	}

	/**
	 * Splits the full name into its parts (see PersonName.parseFullName).
	 */
	public void setName(final String fullName) {
		// Overwrites the title, first name, middle names and surname all at once with the parsed
		// parts.
		final PersonName parsed = PersonName.parseFullName(fullName);
		setTitle(parsed.getTitle());
		setFirstName(parsed.getFirstName());
		setMiddleNames(parsed.getMiddleNames());
		setSurname(parsed.getSurname());
	}

	public String getShortName() {
		return getFirstAndSurname();
	}

	public String formatName(final boolean includeTitle) {
		return formatSurnameFirst(includeTitle);
	}

	/** The national id is held as the NHS number. */
	public String getNationalId() {
		return getNhsNumber();
	}

	public void setNationalId(final String nationalId) {
		setNhsNumber(nationalId);
	}

	public long getIdType() {
		return idType;
	}

	public void setIdType(final long idType) {
		this.idType = idType;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(final String emailAddress) {
		// Null becomes "", so this getter never returns null once the setter has run; the
		// telephone and enrolment code setters do the same.
		this.emailAddress = emailAddress == null ? "" : emailAddress;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(final String telephone) {
		this.telephone = telephone == null ? "" : telephone;
	}

	public String getEnrolmentCode() {
		return enrolmentCode;
	}

	public void setEnrolmentCode(final String enrolmentCode) {
		this.enrolmentCode = enrolmentCode == null ? "" : enrolmentCode;
	}

	public PatientAddress getAddress() {
		return address;
	}

	public void setAddress(final PatientAddress address) {
		// A null address is replaced with an empty one, so getAddress never returns null after
		// this setter.
		this.address = address == null ? new PatientAddress() : address;
	}

	public FuzzyDate getTouched() {
		return touched;
	}

	public void setTouched(final FuzzyDate touched) {
		this.touched = touched;
	}

	/**
	 * Writes the name, the saveTo fields and the contact details into tag.
	 */
	public void writeXml(final XmlTag tag) {
		// The five saveTo attributes are written first, then the extras that readXml reads back.
		saveTo(tag);
		tag.setLongAttribute("IdType", idType);
		tag.setStringAttribute("Email", emailAddress);
		tag.setStringAttribute("Telephone", telephone);
		tag.setStringAttribute("EnrolmentCode", enrolmentCode);
		tag.addChild(address.toRecord());
	}

	/**
	 * Reads what writeXml wrote; absent contact attributes read as "".
	 */
	public void readXml(final XmlTag tag) {
		loadFrom(tag);
		// An absent IdType reads as -1, matching the field's default.
		idType = tag.getLongAttributeOr("IdType", -1L);
		emailAddress = tag.getAttributeOr("Email", "");
		telephone = tag.getAttributeOr("Telephone", "");
		enrolmentCode = tag.getAttributeOr("EnrolmentCode", "");
		// The address is rebuilt from the child tag written by writeXml.
		address = PatientAddress.fromRecord(tag.getChildTag(AddressRecord.TAG_NAME));
	}

	/**
	 * The details carried by a vaccination certificate.
	 */
	public static PatientDetails fromSearchResult(final VaccinationRecord record) {
		final PatientDetails result = new PatientDetails();
		result.setUniqueId(record.getPatientId());
		result.setName(record.getPatientName());
		result.setDob(record.getPatientDob());
		result.setGender(record.getPatientGender());
		result.setIdType(record.getPatientIdType());
		return result;
	}

	/** The details read from a patient barcode: its national id. */
	public static PatientDetails fromNationalRecord(final BarcodeRecord record) {
		final PatientDetails result = new PatientDetails();
		// Only the national id, which is the NHS number, is set; the unique id stays "".
		result.setNationalId(record.getNationalId());
		return result;
	}

	/**
	 * The details of a patient entity; a Patient also gives its name, birth date, gender and NHS
	 * number.
	 */
	public static PatientDetails fromLocation(final PatientEntity entity) {
		final PatientDetails result = new PatientDetails();
		result.setUniqueId(entity.getUniqueId());
		// Any other entity type gives details with only the unique id set.
		if (entity instanceof Patient) {
			final Patient patient = (Patient) entity;
			result.setName(patient.getFullName());
			result.setDob(patient.getDateOfBirth());
			result.setGender(patient.getGender());
			result.setNhsNumber(patient.getNhsNumber());
		}
		return result;
	}

	public static PatientDetails fromSummary(final PatientSummary summary) {
		final PatientDetails result = new PatientDetails();
		result.setUniqueId(summary.getUniqueId());
		result.setTitle(summary.getTitle());
		result.setFirstName(summary.getFirstName());
		result.setMiddleNames(summary.getMiddleNames());
		result.setSurname(summary.getSurname());
		result.setDob(summary.getDateOfBirth());
		result.setGender(summary.getGender());
		result.setNhsNumber(summary.getNhsNumber());
		result.setPatientImageId(summary.getImageFileId());
		return result;
	}

	public final static FieldComparator SORT_KEY_EXTRACTOR = new PatientKeys();

}
