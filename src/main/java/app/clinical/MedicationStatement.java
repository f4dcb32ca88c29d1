/*
 * Holds a medication statement as plain fields and converts it to and from a JSON tree. Instances
 * come only from create(), which tags each one with the profile URL. toJsonValue starts from the
 * base class output, adds the scalar and reference properties, wraps the two dosage strings in a
 * one-element "dosage" array, and then has validateExtensions write the "extension" array.
 * fromJsonTree mirrors this: base fields first, then properties, then readExtensions3, then the
 * first dosage entry. The three extension URLs are written and matched as identical literals in
 * both directions, so changing one side without the other stops that extension from
 * round-tripping.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Models a GP Connect medication statement resource.
 */
public final class MedicationStatement
        extends Stu3Resource {

    /**
     * Given to setTagName by the private constructor, so every instance carries it.
     */
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationStatement-1";

    public static final String UNKNOWN_VALUE = "unk";

    /**
     * Reference list that stays null until it is set, read from JSON or created by addBasedOn.
     */
    private DataList basedOn = null;
    private ReferenceValue context = null;
    private String status = null;
    private ReferenceValue medicationReference = null;
    private Stu3Period effectivePeriod = null;
    private FuzzyDate dateAsserted = null;
    private ReferenceValue subject = null;
    private String taken = null;
    private DataList note = null;
    private String dosageText = null;
    private String patientInstruction = null;

    // extensions
    private FuzzyDate lastIssueDate = null;
    /**
     * These extension fields are not top-level JSON properties; they live in entries of the
     * "extension" array, told apart by their url.
     */
    private CodeableConceptValue prescribingAgency = null;
    private FuzzyDate dosageLastChanged = null;

    /**
     * Factory method - creates an empty medication statement.
     */
    public static MedicationStatement create() {
        // The constructor is private, so this is the only way to get an instance.
        return new MedicationStatement();
    }

    /**
     * Default constructor initialises the class and sets the profile url.
     */
    private MedicationStatement() {
        setTagName(MedicationStatement.PROFILE_URL);
    }

    /**
     * Serialises a medication statement resource to a json tree.
     */
    @Override
    public JsonObject toJsonValue() {
        // Base class properties come first; every key below is added to that same object.
        JsonObject result = super.toJsonValue();

        result.putConvertibleList("basedOn", this.basedOn);
        result.putConvertible("context", this.context);
        result.putStringIfNotEmpty("status", this.status);
        result.putConvertible("medicationReference", this.medicationReference);
        result.putConvertible("effectivePeriod", this.effectivePeriod);
        result.putConvertible("subject", this.subject);
        result.putStringIfNotEmpty("taken", this.taken);
        result.putConvertibleList("note", this.note);

        // Written with putDateTime and read back with FhirDataType.parseDate in fromJsonTree.
        result.putDateTime("dateAsserted", this.dateAsserted);

        // json dosage
        JsonArray dosageList = new JsonArray();
        // A single dosage object is always emitted, even when both dosage strings are null, so the
        // output always has a one-element "dosage" array.
        JsonObject dosage = new JsonObject();
        dosage.putStringIfNotEmpty("text", this.dosageText);
        dosage.putStringIfNotEmpty("patientInstruction", this.patientInstruction);
        dosageList.add(dosage);
        result.putArray("dosage", dosageList);

        // json extensions
        this.validateExtensions(result);

        return result;
    }

    /**
     * Deserialises a medication statement resource from a json tree.
     */
    @Override
    public void fromJsonTree(JsonObject tree) throws ParseException, InvalidResourceException {
        // Base fields are read first, matching the order toJsonValue writes them.
        super.fromJsonTree(tree);

        this.basedOn = ReferenceValue.fromJsonList(tree, "basedOn");
        this.context = ReferenceValue.fromJsonChild(tree, "context");
        this.status = tree.getString("status");
        this.medicationReference = ReferenceValue.fromJsonChild(tree, "medicationReference");
        this.effectivePeriod = Stu3Period.fromJsonProperty(tree, "effectivePeriod");
        this.subject = ReferenceValue.fromJsonChild(tree, "subject");
        this.taken = tree.getString("taken");
        this.note = Stu3Annotation.parseJsonList(tree, "note");

        this.dateAsserted = FhirDataType.parseDate("dateAsserted", tree);

        // json extensions
        this.readExtensions3(tree);

        // json dosage
        JsonArray dosageList = tree.getArray("dosage");
        // Only the first dosage entry is read and any others are ignored; a non-object first entry
        // fails the cast with ClassCastException.
        JsonObject dosage = (JsonObject)dosageList.first();
        this.dosageText = dosage.getString("text");
        this.patientInstruction = dosage.getString("patientInstruction");
    }

    /**
     * Builds the extension array in a fixed order (last issue date, prescribing agency, dosage
     * last changed) and puts it on tree under "extension"; for example, with lastIssueDate null
     * and both other fields set, the array holds two entries, prescribing agency then dosage last
     * changed.
     */
    private void validateExtensions(JsonObject tree) {
        JsonArray extensionList = new JsonArray();

        // The last issue date is left out when null or when isSpecialDate reports true.
        if((this.lastIssueDate != null) && !this.lastIssueDate.isSpecialDate()) {
            JsonObject lastIssueDateExtension = new JsonObject();
            lastIssueDateExtension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatementLastIssueDate-1");
            lastIssueDateExtension.putStringIfNotEmpty("valueDateTime", FhirDateFormat.formatDate(this.lastIssueDate));
            extensionList.add(lastIssueDateExtension);
        }

        // Unlike the other two, this entry is added on every call whatever prescribingAgency
        // holds, so the array always has at least this entry.
        JsonObject prescribingAgencyExtension = new JsonObject();
        prescribingAgencyExtension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescribingAgency-1");
        prescribingAgencyExtension.putConvertible("valueCodeableConcept", this.prescribingAgency);
        extensionList.add(prescribingAgencyExtension);

        // Only null is checked here; there is no isSpecialDate test as there is for the last issue
        // date.
        if(this.dosageLastChanged != null) {
            JsonObject dosageLastChangedExtension = new JsonObject();
            dosageLastChangedExtension.putStringIfNotEmpty("url", "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-MedicationDosageLastChanged-1");
            dosageLastChangedExtension.putStringIfNotEmpty("valueDateTime", FhirDateFormat.formatDate(this.dosageLastChanged));
            extensionList.add(dosageLastChangedExtension);
        }

        tree.putArray("extension", extensionList);
    }

    /**
     * Sets the extension fields by matching each entry's url against the literals
     * validateExtensions writes; entries with any other url are skipped.
     */
    private void readExtensions3(JsonObject tree) throws ParseException, InvalidResourceException {
        JsonArray extensionList = tree.getArrayOr("extension", false);
        // No extension array leaves all three extension fields as they were, rather than clearing
        // them.
        if(extensionList == null) {
            return;
        }

        for(int i = 0; i < extensionList.size(); i++) {
            // Each entry must be a JSON object or the cast throws; if two entries share a url, the
            // later one wins.
            JsonObject extension = (JsonObject)extensionList.get(i);
            String profile = extension.getString("url");

            if(StringUtils.areEqual((Object)profile, (Object)"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatementLastIssueDate-1")) {
                this.lastIssueDate = FhirDataType.parseDate("valueDateTime", extension);
            }
            else if(StringUtils.areEqual((Object)profile, (Object)"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescribingAgency-1")) {
                this.prescribingAgency = CodeableConceptValue.fromXmlChild(extension, "valueCodeableConcept");
            }
            else if(StringUtils.areEqual((Object)profile, (Object)"https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-MedicationDosageLastChanged-1")) {
                this.dosageLastChanged = FhirDataType.parseDate("valueDateTime", extension);
            }
        }
    }

    /**
     * This resource provides no default operation outcome.
     */
    @Override
    public ValidationOutcome defaultValue() {
        // Callers get null here and must handle it.
        return null;
    }

    /**
     * returns the name of this resource type.
     */
    @Override
    public String getResourceTypeName() {
        // Fixed type name, independent of the profile URL used as tag name.
        return "MedicationStatement";
    }

    /**
     * Getter and setter methods.
     */

    public DataList getBasedOn() {
        return basedOn;
    }

    public void setBasedOn(DataList basedOn) {
        this.basedOn = basedOn;
    }

    /**
     * The list is created on the first call, so callers can add references without calling
     * setBasedOn first.
     */
    public void addBasedOn(ReferenceValue basedOnValue) {
        if (this.basedOn == null) {
            this.basedOn = new DataList();
        }
        this.basedOn.add(basedOnValue);
    }

    public ReferenceValue getContext() {
        return context;
    }

    public void setContext(ReferenceValue context) {
        this.context = context;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ReferenceValue getMedicationReference() {
        return medicationReference;
    }

    public void setMedicationReference(
            ReferenceValue medicationReference) {
        this.medicationReference = medicationReference;
    }

    public Stu3Period getEffectivePeriod() {
        return effectivePeriod;
    }

    public void setEffectivePeriod(Stu3Period effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
    }

    public FuzzyDate getDateAsserted() {
        return dateAsserted;
    }

    public void setDateAsserted(FuzzyDate dateAsserted) {
        this.dateAsserted = dateAsserted;
    }

    public ReferenceValue getSubject() {
        return subject;
    }

    public void setSubject(ReferenceValue subject) {
        this.subject = subject;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String taken) {
        this.taken = taken;
    }

    public DataList getNote() {
        return note;
    }

    public void setNote(DataList note) {
        this.note = note;
    }

    public String getDosageText() {
        return dosageText;
    }

    public void setDosageText(String dosageText) {
        this.dosageText = dosageText;
    }

    public String getPatientInstruction() {
        return patientInstruction;
    }

    public void setPatientInstruction(String patientInstruction) {
        this.patientInstruction = patientInstruction;
    }

    public FuzzyDate getLastIssueDate() {
        return lastIssueDate;
    }

    /**
     * A date for which isSpecialDate reports true is stored but left out of the serialised output.
     */
    public void setLastIssueDate(FuzzyDate lastIssueDate) {
        this.lastIssueDate = lastIssueDate;
    }

    public CodeableConceptValue getPrescribingAgency() {
        return prescribingAgency;
    }

    public void setPrescribingAgency(CodeableConceptValue prescribingAgency) {
        this.prescribingAgency = prescribingAgency;
    }

    public FuzzyDate getDosageLastChanged() {
        return dosageLastChanged;
    }

    /**
     * Only null keeps the dosage-last-changed extension out of the serialised output.
     */
    public void setDosageLastChanged(FuzzyDate dosageLastChanged) {
        this.dosageLastChanged = dosageLastChanged;
    }

}
