package app.clinical;

import java.text.ParseException;

/**
 *  CareConnect-GPC profile of the allergy intolerance,
 *  with its end and encounter extensions.
 *
 */
public class GpcAllergyIntolerance extends Stu3Resource {

    //============================ Constants ==================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-AllergyIntolerance-1";

    /**
     * Unconfirmed status
     */

    public static final String UNCONFIRMED_STATUS =
            "unconfirmed";

    public static final String NO_INFORMATION_TEXT =
            "No information available";

    /**
     * Active status string
     */

    public static final String ACTIVE_STATUS =
            "active";

    /**
     * Resolved status string
     */
    public static final String RESOLVED_STATUS =
            "resolved";


    // ========= Category Constants =============

    public static final String MEDICATION_CATEGORY =
            "medication";
    /**
     * Environment category value
     */
    public static final String ENVIRONMENT_CATEGORY =
            "environment";

    public static final String ALLERGY_CODE =
            "14L..";

    public static final String ALTERNATE_CODE =
            "XaLGR";

    // ===================== Fields ===========================

    /**
     * Clinical status
     */
    private String clinicalStatus = null;

    /**
     * Verification status
     */
    private String verificationStatus = null;

    /**
     * A list of reaction categories.
     */
    private DataList categories = null;

    /**
     * An abstract code representing the reaction.
     */
    private CodeableConceptValue code = null;

    // The patient that this allergy relates to.
    private ReferenceValue patient = null;

    /***
     * When the reaction first occurred.
     */
    private FuzzyDate onsetDate = null;

    /**
     * When the allergy was asserted.
     */
    private FuzzyDate assertedDate = null;

    /**
     * Who recorded the allergy.
     */
    private ReferenceValue recorder = null;

    /**
     *  There can be multiple notes.
     */
    private DataList notes = null;

    /***
     * When the Allergy is formally terminated, this is when the allergy
     * was ceased to be relevant.
     */
    private FuzzyDate endDate = null;

    /***
     * Why the allergy ended.
     */
    private String reasonEnded = null;

    /***
     * The encounter associated with the allergy.
     */
    private ReferenceValue encounter = null;

    
    //=============================== Constructors ====================================


    protected GpcAllergyIntolerance() {
        // This constructor does not set PROFILE_URL. Only the constructor taking an identifier
        // does.
        super();
    }

    public GpcAllergyIntolerance(String identifier) {
        super(identifier);
        // The NHS-specific allergy intolerance URL
        setTagName(PROFILE_URL);
    }

    public static GpcAllergyIntolerance create() {
        // Built through the no-argument constructor, so no profile URL is set here.
        return new GpcAllergyIntolerance();
    }

    public static GpcAllergyIntolerance fromJson(JsonObject json) throws ParseException,
            InvalidResourceException {
        // Uses the no-argument constructor, so setTagName is not called by this factory.
        GpcAllergyIntolerance allergy = new GpcAllergyIntolerance();
        allergy.fromJsonTree(json);
        return allergy;
    }

    
    //=============================== Simple Properties =================================

    /**
     * Getter clinical status
     *
     * @return
     */
    public String getClinicalStatus() {
        return clinicalStatus;
    }

    /**
     * Setter for clinicalStatus
     *
     * @param clinicalStatus
     */
    public void setClinicalStatus(String clinicalStatus) {
        this.clinicalStatus = clinicalStatus;
    }


    //===============================================JSON ======================================


    /**
     *
     * Serializes the raw JSON fields of the allergy
     * intolerance class.
     *
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        // Extensions are written right after the superclass fields and before the allergy's own
        // fields.
        this.addExtensions(json);
        json.putStringIfNotEmpty("verificationStatus", verificationStatus);
        json.putStringIfNotEmpty("assertedDate", FhirDateFormat.formatDateTime(assertedDate));
        json.putValue("code", code);
        json.putStringIfNotEmpty("clinicalStatus", clinicalStatus);
        json.putValue("patient", patient);
        json.putConvertibleList("note", notes);
        json.putValue("recorder", recorder);
        // A null categories list is written as an empty array.
        addCategories(json);
        json.putStringIfNotEmpty("onsetDateTime", FhirDateFormat.formatDate(onsetDate));
        return json;
    }

    /**
     * Writes the categories as a JSON array of strings.
     *
     * @param json
     */
    private void addCategories(JsonObject json) {
        JsonArray array = new JsonArray();
        for (int i = 0; categories != null && i < categories.size(); i++) {
            // Each category must be a String, or ClassCastException is thrown.
            array.add((String) categories.get(i));
        }
        // The category array is written even when it is empty.
        json.putArray("category", array);
    }

    /**
     * Call this on the root object.
     * @param json
     */
    private void addExtensions(JsonObject json) {
        Stu3Extension extension;
        DataList extensions = new DataList();
        // Order is fixed: encounter extension, then end extension.
        if (this.encounter != null) {
            extension = Stu3Extension
                    .create("http://hl7.org/fhir/StructureDefinition/encounter-associatedEncounter",
                            encounter);
            extensions.add(extension);
        }
        // The end extension is added if either an end date or a non-blank reason exists. It goes
        // into the list before its values are set, and because the same object is then filled in,
        // those values still appear.
        if (endDate != null || !StringUtils.isBlank(reasonEnded)) {
            extension = new Stu3Extension();
            extension.createByTypeName("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-AllergyIntoleranceEnd-1");
            extensions.add(extension);
            if (endDate != null) {
                // The end date is wrapped as Stu3DateTimeType under the nested "endDate" URL.
                extension.addExtension(Stu3Extension.create("endDate",
                        Stu3DateTimeType.create(endDate)));
            }
            if (!StringUtils.isBlank(reasonEnded)) {
                extension.addExtension(Stu3Extension.create("reasonEnded", reasonEnded));
            }
        }
        json.putConvertibleList("extension", extensions);
    }




    /**
     *
     * Reads the allergy intolerance fields from the JSON.
     *
     * @param json
     * @throws InvalidResourceException
     */
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException,
            InvalidResourceException {
        // Superclass fields are read first, then the allergy's own fields, then the extensions.
        super.fromJsonTree(json);
        this.clinicalStatus = json.getString("clinicalStatus");
        verificationStatus = json.getString("verificationStatus");
        categories = parseCategories(json);
        code = CodeableConceptValue.fromXmlChild(json, "code");
        patient = ReferenceValue.fromJsonChild(json, "patient");
        onsetDate = FhirDataType.parseDateTime("onsetDateTime", json);
        assertedDate = FhirDataType.parseDateTime("assertedDate", json);
        recorder = ReferenceValue.fromJsonChild(json, "recorder");
        notes = Stu3Annotation.parseJsonList(json, "note");
        // Runs last. It sets only endDate and reasonEnded, and leaves them unchanged when no end
        // extension is found.
        parseExtensions(json);
    }


    /**
     * The returned list is always present.
     *
     *
     * @param json
     * @return
     */
    private static DataList parseCategories(JsonObject json) {
        DataList list = new DataList();
        // A missing array gives an empty list, so categories is never null after parsing.
        JsonArray array = json.getArrayOr("category",
                false);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            // Each element must be a String, or ClassCastException is thrown.
            list.add((String) array.get(i));
        }
        return list;
    }

    /**
     * Reads the allergy end extension.
     *
     * @param json
     * @throws InvalidResourceException
     */
    private void parseExtensions(JsonObject json) throws InvalidResourceException {
        JsonObject extensionJson;
        String url;
        JsonArray array = json.getArrayOr("extension",
                false);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            extensionJson = (JsonObject)
                    array.get(i);
            url         = extensionJson.
                    getString("url");
            // Other extension URLs are ignored. End extensions are processed in order, so later
            // values overwrite earlier ones.
            if (StringUtils.isEqual(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-AllergyIntoleranceEnd-1")) {
                // An end extension without nested extensions stops the scan
                if (!parseEndExtension(extensionJson)) {
                    return;
                }
            }
        }

    }

    /**
     * Simply represents the values for when the
     * allergy was ended.
     *
     * @param extensionJson
     * @return false if the extension has no nested extensions
     * @throws InvalidResourceException
     */
    private boolean parseEndExtension(JsonObject extensionJson) throws InvalidResourceException {
        JsonObject endJson;
        String url;
        JsonArray array = extensionJson.
                getArray("extension");
        // Without a nested array, endDate and reasonEnded keep their previous values.
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            endJson = (JsonObject) array.get(i);
            url = endJson.getString("url");
            // Nested entries with other URLs are ignored. A repeated URL overwrites the earlier
            // value.
            if (StringUtils.isEqual(url, "endDate")) {
                endDate = FhirDataType.parseDate("valueDateTime",
                        endJson);
            } else if (StringUtils.isEqual(url,
                    "reasonEnded")) {
                this.reasonEnded = endJson.getString("valueString");
            }
        }
        return true;
    }

    // ============================ Overriding ===========================


    @Override
    public ValidationOutcome defaultValue() {
        return null;
    }

    /**
     * Provides the resource type name represented by
     * this instance.
     */
    @Override
    public String getResourceTypeName() {
        // The same resource type name is returned whether or not the profile URL is set.
        return "AllergyIntolerance";
    }

    /**
     * Verification status - whether or not the allergy is confirmed
     * or unconfirmed.
     *
     * @return Returns the status.
     */
    public String getVerificationStatus() {
        return verificationStatus;
    }

    /**
     * @param status The status to set.
     */
    public void setVerificationStatus(String status) {
        this.verificationStatus = status;
    }

    /**
     * Reaction categories - All the categories that the reaction might occur under
     *
     * @return Returns the categories.
     */
    public DataList getCategories() {
        return categories;
    }

    /**
     * Reaction categories - All the categories that the reaction might occur under
     *
     * @param categories The categories to set.
     */
    public void setCategories(DataList categories) {
        this.categories = categories;
    }

    /**
     * An abstract code representing the reaction (from a list etc.)
     *
     * @return Returns the code.
     */
    public CodeableConceptValue getCode() {
        return code;
    }

    /**
     * An abstract code representing the reaction (from a list etc.)
     *
     * @param codeValue The code to set.
     */
    public void setCode(CodeableConceptValue codeValue) {
        this.code = codeValue;
    }

    /**
     * The patient that this allergy description relates to
     *
     * @return Returns the patient.
     */
    public ReferenceValue getPatient() {
        return patient;
    }

    /**
     * The patient that this allergy description relates to
     *
     * @param patient The patient to set.
     */
    public void setPatient(ReferenceValue patient) {
        this.patient = patient;
    }

    /**
     * When the reaction first occurred
     *
     * @return Returns the onsetDate
     */
    public FuzzyDate getOnsetDate() {
        return onsetDate;
    }

    /**
     * When the reaction first occurred
     *
     * @param dateValue The onsetDate to set.
     */
    public void setOnsetDate(FuzzyDate dateValue) {
        this.onsetDate = dateValue;
    }

    /**
     * When the information about the reaction was asserted
     *
     * @return Returns the assertedDate
     */
    public FuzzyDate getAssertedDate() {
        return assertedDate;
    }

    /**
     * When the information about the reaction was asserted
     *
     * @param dateValue The assertedDate to set.
     */
    public void setAssertedDate(FuzzyDate dateValue) {
        this.assertedDate = dateValue;
    }

    /**
     * Who initially recorded these details
     *
     * @return Returns the recorder.
     */
    public ReferenceValue getRecorder() {
        return recorder;
    }

    /**
     * Who initially recorded these details
     *
     * @param reference
     *            The recorder to set.
     */
    public void setRecorder(ReferenceValue reference) {
        this.recorder = reference;
    }

    /**
     * Any notes or details information
     *
     * @return Returns the notes.
     */
    public DataList getNotes() {
        return notes;
    }

    /**
     * Any notes or details information
     *
     * @param notes
     *            The notes to set.
     */
    public void setNotes(DataList notes) {
        this.notes = notes;
    }

    public void addNote(Stu3Annotation note) {
        // Created on the first added note.
        if (notes == null) {
            notes = new DataList();
        }
        notes.add(note);
    }

    /**
     * Date allergy was terminated
     *
     * @return
     */
    public FuzzyDate getEndDate() {
        return endDate;
    }

    /**
     * Date allergy was terminated
     *
     * @param endDate
     */
    public void setEndDate(FuzzyDate endDate) {
        this.endDate = endDate;
    }

    /**
     * Explanation why allergy stopped
     *
     * @return
     */
    public String getReasonEnded() {
        return reasonEnded;
    }

    /**
     * Explanation why allergy ended
     *
     * @param reasonEnded
     */
    public void setReasonEnded(String reasonEnded) {
        this.reasonEnded = reasonEnded;
    }

    /**
     * This is the encounter associated
     * with the allergy.
     *
     * @return
     */
    public ReferenceValue getEncounter() {
        return encounter;
    }

    /**
     * This is the encounter associated
     * with the allergy.
     *
     * @param reference
     */
    public void setEncounter(ReferenceValue reference) {
        this.encounter = reference;
    }


}
