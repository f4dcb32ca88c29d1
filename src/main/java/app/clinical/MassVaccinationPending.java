/*
 * Collects what is needed to record one mass vaccination: the patient's details plus the vaccine
 * part, batch number and time of administration. The static factories all start from createDefault
 * and then fill the patient from a patient entity, a scanned barcode or a summary record.
 * assignDefaults may then give the patient a generated national id. writeFields and readFields
 * store the patient's XML followed by three Vacc attributes, while certificate, event and
 * recordCreated stay in memory only. When an appointment event is attached, startAdministration
 * and finishAdministration update and save it.
 */
package app.clinical;

/**
 * Save pending mass vaccination details.
 */
public class MassVaccinationPending extends StorableEntity {

    /**
     * Most patient getters and setters below delegate to this object, so replacing it through
     * setPatient or a factory swaps the data behind all of them at once.
     */
    private PatientDetails patient = new PatientDetails();

    private String partId = "";
    private String batchNumber = "";
    private FuzzyDate dtAdministered = FuzzyDate.empty();

    /**
     * certificate, event and recordCreated are neither written nor read by the XML methods, so
     * they are lost when the entity is stored and read back.
     */
    private VaccinationRecord certificate = null;
    private Appointment5 event = null;
    private boolean recordCreated = false;

    @Override
    public int getClassId() {
        return 113;
    }

    @Override
    public DataList getStorableFields() {
        return new DataList();
    }

    @Override
    public DisplayableMessage createAdapter() {
        return new SaveMassVaccRequest(this);
    }

    /**
     * The patient's XML goes into the same root before the three Vacc attributes, and readFields
     * reads in the same order. includeUniqueId is not used.
     */
    @Override
    public void writeFields(XmlTag root, boolean includeUniqueId) {

        patient.writeXml(root);

        root.setAttribute("VaccPartId", partId);
        root.setAttribute("VaccBatchNumber", batchNumber);
        root.setDateTimeAttribute("VaccDtAdministered", dtAdministered);
    }

    /**
     * Missing attributes become empty strings and an empty FuzzyDate, matching the field
     * initialisers.
     */
    @Override
    public void readFields(XmlTag root) {

        patient.readXml(root);

        partId = root.getAttributeOr("VaccPartId", "");
        batchNumber = root.getAttributeOr("VaccBatchNumber", "");
        dtAdministered = root.getDateTimeOr("VaccDtAdministered", FuzzyDate.empty());
    }

    @Override
    public String getTagName() {
        return "MassVaccPending";
    }

    public MassVaccinationPending newInstance() {
        return new MassVaccinationPending();
    }

    /**
     * Looks the part up by partId, then the vaccine name by the part's vaccine id, and fills "{0}
     * part {1}" with them, so vaccine V and part 2 give the translation of V part 2.
     */
    public String getDescription() {
        VaccPartLookup part = getPart();

        String vaccDesc = VaccineLookup.getNameFor(part.getVaccNameUniqueId());
        return TranslationCalls.translateWithArgs("{0} part {1}", vaccDesc, part.getDisplayName());
    }

    public VaccPartLookup getPart() {
        return VaccPartLookup.findByUniqueId(partId);
    }

    /**
     * The identifier is only the patient's date of birth in its toDayMonthShort form.
     */
    public String getPatientIdentifier() {
        return patient.getDob().toDayMonthShort();
    }

    public String getSexDisplay() {
        String sex = patient.getGender();
        return GenderCodes.getLabelForCode(sex);
    }

    /**
     * Does nothing when no event is attached; otherwise it marks the appointment completed and
     * saves it through SaveEntityJob. finishAdministration follows the same pattern with
     * markFinished.
     */
    public void startAdministration() {

        if (event == null) {
            return;
        }

        Appointment5 appointment = event;
        appointment.markAsCompleted();
        SaveEntityJob.saveEntity(appointment);
    }

    public void finishAdministration() {

        if (event == null) {
            return;
        }

        Appointment5 appointment = event;
        appointment.markFinished();
        SaveEntityJob.saveEntity(appointment);
    }

    /**
     * True when the patient's unique id is not blank; the national id and id type play no part.
     */
    public boolean hasUniqueId() {
        return !StringUtils.isBlank(patient.getUniqueId());
    }

    public PatientDetails getPatient() {
        return patient;
    }

    /** The details of the patient to vaccinate, as getPatient. */
    public PatientDetails getRecord() {
        return getPatient();
    }

    public void setPatient(PatientDetails patient) {
        this.patient = patient;
    }

    public String getPatientUniqueId() {
        return patient.getUniqueId();
    }

    public void setPatientUniqueId(String uniqueId) {
        patient.setUniqueId(uniqueId);
    }

    /**
     * The sequence number is stored as the patient's id type. Setting it to -1 while no event is
     * attached is therefore what lets assignDefaults generate a national id.
     */
    public long getSequenceNumber() {
        return patient.getIdType();
    }

    public void setSequenceNumber(long sequenceNumber) {
        patient.setIdType(sequenceNumber);
    }

    public String getNationalId() {
        return patient.getNationalId();
    }

    public void setNationalId(String nationalId) {
        patient.setNationalId(nationalId);
    }

    public FuzzyDate getDateOfBirth() {
        return patient.getDob();
    }

    public void setDateOfBirth(FuzzyDate dateOfBirth) {
        patient.setDob(dateOfBirth);
    }

    public String getPatientName() {
        return patient.getName();
    }

    public void setPatientName(String name) {
        patient.setName(name);
    }

    public PatientAddress getAddress() {
        return patient.getAddress();
    }

    public void setAddress(PatientAddress address) {
        patient.setAddress(address);
    }

    public String getEmail() {
        return patient.getEmailAddress();
    }

    public void setEmail(String email) {
        patient.setEmailAddress(email);
    }

    public String getTelephone() {
        return patient.getTelephone();
    }

    public void setTelephone(String telephone) {
        patient.setTelephone(telephone);
    }

    public String getOtherInfo() {
        return patient.getEnrolmentCode();
    }

    public void setOtherInfo(String otherInfo) {
        patient.setEnrolmentCode(otherInfo);
    }

    public String getSex() {
        return patient.getGender();
    }

    public void setSex(String sex) {
        patient.setGender(sex);
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batch) {
        this.batchNumber = batch;
    }

    public FuzzyDate getDtAdministered() {
        return dtAdministered;
    }

    public void setDtAdministered(FuzzyDate dt) {
        this.dtAdministered = dt;
    }

    public VaccinationRecord getCertificate() {
        return certificate;
    }

    public void setCertificate(VaccinationRecord certificate) {
        this.certificate = certificate;
    }

    public Appointment5 getEvent() {
        return event;
    }

    public void setEvent(Appointment5 event) {
        this.event = event;
    }

    /**
     * Set only by assignDefaults when it generated a national id; nothing here clears it.
     */
    public boolean isRecordCreated() {
        return recordCreated;
    }

    public String getFullDescription() {
        return buildDescription(true);
    }

    /**
     * Builds the text in a builder borrowed from TempBuffers, and the result comes from
     * finishBuilder. Sex is written as the raw gender code, not the getSexDisplay label. The
     * address, email and telephone lines appear only when not blank. For includePatient false and
     * none of those three, the text is Administration of D, National ID, Date of birth and Sex,
     * then an empty line and Administered at.
     */
    public String buildDescription(boolean includePatient) {

        StringBuilder sb = TempBuffers.borrowBuilder();
        String instructions = getDescription();

        if (includePatient) {
            sb.append(TranslationCalls.translateWithArgs("Administration of {0} to {1}",
                                                                                  instructions,
                                                                                  patient.getName()));
        }
        else {
            sb.append(TranslationCalls.translateWithArg("Administration of {0}", instructions));
        }

        sb.append("\n");
        sb.append(TranslationCalls.translateWithArg("National ID: {0}", patient.getNationalId()));

        sb.append("\n");
        sb.append(TranslationCalls.translateWithArg("Date of birth: {0}", patient.getDob()));

        sb.append("\n");
        sb.append(TranslationCalls.translateWithArg("Sex: {0}", patient.getGender()));

        String address = patient.getAddress().getSingleLine();
        if (!StringUtils.isBlank(address)) {
            sb.append("\n");
            sb.append(TranslationCalls.translateWithArg("Address: {0}", address));
        }

        if (!StringUtils.isBlank(patient.getEmailAddress())) {
            sb.append("\n");
            sb.append(TranslationCalls.translateWithArg("Email Address: {0}", patient.getEmailAddress()));
        }

        if (!StringUtils.isBlank(patient.getTelephone())) {
            sb.append("\n");
            sb.append(TranslationCalls.translateWithArg("Telephone: {0}", patient.getTelephone()));
        }

        sb.append("\n\n");
        sb.append(TranslationCalls.translateWithArg("Administered at {0}", this.dtAdministered));

        return TempBuffers.finishBuilder(sb);
    }

    /**
     * Acts only when the id type is -1 and no event is attached. It then sets id type 29, replaces
     * any national id with one from generateNationalId and sets recordCreated. A second call does
     * nothing, because the id type is no longer -1.
     */
    public void assignDefaults() {

        long idType = patient.getIdType();
        String nationalId = patient.getNationalId();

        if (idType == -1L && event == null) {
            long type = 29L;

            String generatedId = generateNationalId();
            patient.setIdType(type);
            patient.setNationalId(generatedId);
            recordCreated = true;
        }
    }

    /**
     * Splits the patient's full name into first name and surname. It passes them, the date of
     * birth, the device id with version and the current user id to CheckDigit.generateId. The long
     * result is returned as decimal text, so 1234 becomes "1234".
     */
    private String generateNationalId() {

        PersonName name = PersonName.parseFullName(patient.getName());
        String personName = name.getFirstName();
        String surname = name.getSurname();

        long num = CheckDigit.generateId(personName, surname, patient.getDob(),
                                         Session2.getDeviceIdWithVersion(), Session2.getCurrentUserId());

        return "" + num;
    }

    /**
     * Every factory below starts here, so each pending object has had initNew called before its
     * patient is filled in.
     */
    public static MassVaccinationPending createDefault() {

        MassVaccinationPending pending = new MassVaccinationPending();
        pending.initNew();
        return pending;
    }

    /**
     * A null patient is allowed and leaves the default PatientDetails in place.
     */
    public static MassVaccinationPending createFrom(PatientEntity patient) {

        MassVaccinationPending pending = createDefault();

        if (patient != null) {
            pending.patient = PatientDetails.fromLocation(patient);
        }

        return pending;
    }

    /**
     * Tries the data first as a verifiable credential and only falls back to a national barcode
     * record when that parse returns null. Every path returns the pending object. When the
     * certificate does not load or the barcode is not recognised, an error is shown and the
     * patient stays at its default, so callers get an unfilled record rather than null.
     */
    public static MassVaccinationPending createFromBarcode(String data) {

        MassVaccinationPending pending = createDefault();

        VerifiableCredential credential = VerifiableCredential.parse(data, false);

        if (credential != null) {

            VaccinationRecord certificate = VaccinationCertificateScreen.loadCertificate(credential);

            if (certificate == null) {

                // something wrong with the certificate
                Messages.showError("The vaccination certificate is not valid.");
                return pending;
            }

            pending.patient = PatientDetails.fromSearchResult(certificate);
            pending.certificate = certificate;
        }
        else {

            try {
                pending.patient = PatientDetails.fromNationalRecord(BarcodeRecord.parse(data));

            }
            catch (BarcodeFormatException ex) {

                Messages.showError("Barcode not recognised.");
                Log.info("Error parsing barcode - not in format we expect");
            }
        }

        return pending;
    }

    public static MassVaccinationPending createFromRecord(PatientSummary record) {

        MassVaccinationPending pending = createDefault();
        pending.patient = PatientDetails.fromSummary(record);
        return pending;
    }

    /**
     * Returns a blank instance; patient, part, batch and time are not copied.
     */
    @Override
    public UniqueEntity copyEntity() {
        return newInstance();
    }
}
