/*
 * Models a FHIR STU3 List resource with GP Connect extras and converts it to and from JSON.
 * toJsonValue writes the base fields, the list's own fields, an entry array built from entries,
 * emptyReason, and then an extension array gathered from clinicalSetting, warningCodes and any
 * caller-supplied extensions. fromJsonTree reads the same fields back, but recovers only the
 * clinical-setting and warning-code extensions. The entries and warningCodes lists are shared by
 * the builder methods (addEntry, addNote and the rest) and by the parser, which appends to them
 * rather than replacing them.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collections;

public class GpcList extends Stu3Resource {
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-List-1";
    public static final String MODE_CURRENT = "current";
    public static final String MODE_SNAPSHOT = "snapshot";

    public static final CodeableConceptValue SERVICE_CODE = CodeableConceptValue.checkSameText(
            "http://snomed.info/sct",
            "1060971000000108", // snomed code for "general practice service"
            "General practice service");

    /**
     * Extension URL used both when writing and when matching incoming extensions, so the clinical
     * setting survives a write and read back through JSON.
     */
    private static final String CLINICAL_SETTING_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ClinicalSetting-1";


    /**
     * Scalar fields start null, meaning not set; string fields are left out of the JSON when null
     * or empty.
     */
    private String status = null;
    private String mode = null;
    private String title = null;
    private CodeableConceptValue code = null;
    private ReferenceValue subject = null;
    private ReferenceValue encounter = null;
    private FuzzyDate date = null;
    private ReferenceValue source = null;
    private CodeableConceptValue orderedBy = null;
    /**
     * notes and entries start as empty lists so the add methods and the parser can append at once;
     * the setters can still replace them, even with null.
     */
    private DataList<Stu3Annotation> notes = new DataList<>();
    private DataList<ReferenceValue> entries = new DataList<>();
    private CodeableConceptValue emptyReason = null;

    /**
     * Each warning code becomes its own extension on output; addNote also feeds this list.
     */
    private DataList<String> warningCodes = new DataList<>();
    private CodeableConceptValue clinicalSetting = null;

    /**
     * Extra extensions supplied by callers, null by default and written after the generated ones;
     * fromJsonTree never fills this field.
     */
    private DataList<Stu3Extension> extensions = null;


    protected GpcList() {

    }

    public static GpcList create() {
        return new GpcList();
    }

    /**
     * Same as create, but tags the new list with the GP Connect list profile.
     */
    public static GpcList createWithProfile() {
        GpcList l = create();
        l.setProfile(PROFILE_URL);
        return l;
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("status", status);
        json.putStringIfNotEmpty("mode", mode);
        json.putStringIfNotEmpty("title", title);
        json.putValue("code", code);
        json.putValue("subject", subject);
        json.putValue("encounter", encounter);
        // The date is formatted as FHIR dateTime text, and putStringIfNotEmpty drops the key when
        // that text is empty.
        json.putStringIfNotEmpty("date", FhirDateFormat.formatDateTime(date));
        json.putValue("source", source);
        json.putValue("orderedBy", orderedBy);
        json.putConvertibleList("note", notes);

        // Writes the entry array from entries before emptyReason and the extensions are added.
        validateExtensions(json);
        json.putValue("emptyReason", emptyReason);
        writeExtensions(json);
        return json;
    }

    private void validateExtensions(JsonObject json) {
        // Nothing is written when entries is null or empty, so an empty list produces no entry key
        // at all rather than an empty array.
        if (DataList.isNullOrEmpty(entries)) return;
        JsonArray entriesArr = new JsonArray();
        // Each reference is wrapped in its own object under an item key; for example two
        // references give an entry array of two objects, each holding one item.
        for (int n = 0; n < entries.size(); n++) {
            ReferenceValue ref = entries.get(n);
            JsonObject eo = new JsonObject();
            eo.putValue("item", ref);
            entriesArr.add(eo);
        }
        json.putArray("entry", entriesArr);
    }

    private void writeExtensions(JsonObject json) {
        // Collects extensions in a fixed order: clinical setting first, then one per warning code,
        // then the caller-supplied extensions.
        DataList<Stu3Extension> b = new DataList<>();
        if (clinicalSetting != null) {
            b.add(Stu3Extension.create(CLINICAL_SETTING_URL, clinicalSetting));
        }
        if (!DataList.isNullOrEmpty(warningCodes)) {
            // Each code string is wrapped as a code-typed value; three codes give three extensions
            // that all share the warning-code URL.
            for (int n = 0; n < warningCodes.size(); n++) {
                b.add(Stu3Extension.create("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ListWarningCode-1",
                        Stu3CodeType.createByTypeName(warningCodes.get(n))));
            }
        }
        if (!DataList.isNullOrEmpty(extensions))
            b.addAll(extensions);
        // The extension key is written only when at least one extension was gathered.
        if (!DataList.isNullOrEmpty(b))
            json.putConvertibleList("extension", b);
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // The base class reads its shared fields first.
        super.fromJsonTree(json);
        status = json.getString("status");
        mode = json.getString("mode");
        title = json.getString("title");

        code = CodeableConceptValue.fromXmlChild(json, "code");
        subject = ReferenceValue.fromJsonChild(json, "subject");
        encounter = ReferenceValue.fromJsonChild(json, "encounter");
        date = FhirDataType.parseDateTime("date", json);
        source = ReferenceValue.fromJsonChild(json, "source");
        orderedBy = CodeableConceptValue.fromXmlChild(json, "orderedBy");
        notes = Stu3Annotation.parseJsonList(json, "note");
        // Entries here, and warning codes in readExtensions2, are appended to the current lists,
        // so parsing into an instance that already holds items keeps the old ones as well.
        readEntries(json);
        emptyReason = CodeableConceptValue.fromXmlChild(json, "emptyReason");
        readExtensions2(json);
    }

    private void readEntries(JsonObject json) throws ParseException, InvalidResourceException {
        JsonArray ent = json.getArrayOr("entry", false);
        // An absent or empty entry array leaves entries untouched.
        if (ent == null || ent.isEmpty()) return;
        for (int n = 0; n < ent.size(); n++) {
            // Each element is cast to a JsonObject; elements whose item yields no reference are
            // skipped.
            JsonObject c = (JsonObject) ent.get(n);
            ReferenceValue ref = ReferenceValue.fromJsonChild(c, "item");
            if (ref != null)
                entries.add(ref);

        }
    }

    private void readExtensions2(JsonObject json) throws ParseException, InvalidResourceException {
        JsonArray ext = json.getArrayOr("extension", false);
        // Without an extension array nothing changes, so clinicalSetting and warningCodes keep
        // their current values.
        if (ext == null) return;
        for (int n = 0; n < ext.size(); n++) {
            JsonObject e = (JsonObject) ext.get(n);
            String url = e.getString("url");
            // Extensions are matched by URL: a later clinical-setting extension overwrites an
            // earlier one, and any other URL is skipped and not copied into extensions.
            if (StringHelper.areEqual((Object) url, (Object) CLINICAL_SETTING_URL)) {
                clinicalSetting = CodeableConceptValue.fromXmlChild(e, "valueCodeableConcept");
            } else if (StringHelper.areEqual((Object) url, (Object) "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ListWarningCode-1")) {
                // Each warning-code extension appends its valueCode as read.
                String code = e.getString("valueCode");
                warningCodes.add(code);
            }
        }
    }

    /**
     * The code goes into warningCodes (skipped when null) and the text becomes a note with no
     * author or time; the two lists are separate, so a skipped code leaves their positions out of
     * step.
     */
    public void addNote(String code, String text) {
        warningCodes.addIfNotNull(code);
        Stu3Annotation n = Stu3Annotation.create(text, (ReferenceValue) null, (FuzzyDate) null);
        notes.addIfNotNull(n);
    }

    @Override
    public ValidationOutcome defaultValue() {
        // No default validation outcome is supplied; callers get null.
        return null;
    }

    @Override
    public String getResourceTypeName() {
        // Resource type name written for this resource is the plain FHIR List type.
        return "List";
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CodeableConceptValue getCode() {
        return code;
    }

    public void setCode(CodeableConceptValue code) {
        this.code = code;
    }

    public ReferenceValue getSubject() {
        return subject;
    }

    public void setSubject(ReferenceValue subject) {
        this.subject = subject;
    }

    public DataList<Stu3Annotation> getNotes() {
        return notes;
    }

    public void setNotes(DataList<Stu3Annotation> notes) {
        this.notes = notes;
    }

    public CodeableConceptValue getEmptyReason() {
        return emptyReason;
    }

    public void setEmptyReason(CodeableConceptValue emptyReason) {
        this.emptyReason = emptyReason;
    }

    public DataList<String> getWarningCodes() {
        return warningCodes;
    }

    public void setWarningCodes(DataList<String> warningCodes) {
        this.warningCodes = warningCodes;
    }

    public CodeableConceptValue getClinicalSetting() {
        return clinicalSetting;
    }

    public void setClinicalSetting(CodeableConceptValue clinicalSetting) {
        this.clinicalSetting = clinicalSetting;
    }

    public DataList<ReferenceValue> getEntries() {
        return entries;
    }

    public void setEntries(DataList<ReferenceValue> entries) {
        this.entries = entries;
    }

    public ReferenceValue getEncounter() {
        return encounter;
    }

    public void setEncounter(ReferenceValue encounter) {
        this.encounter = encounter;
    }

    public FuzzyDate getDate() {
        return date;
    }

    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    public ReferenceValue getSource() {
        return source;
    }

    public void setSource(ReferenceValue source) {
        this.source = source;
    }

    public CodeableConceptValue getOrderedBy() {
        return orderedBy;
    }

    public void setOrderedBy(CodeableConceptValue orderedBy) {
        this.orderedBy = orderedBy;
    }

    public DataList<Stu3Extension> getExtensions() {
        return extensions;
    }

    public void setExtensions(DataList<Stu3Extension> extensions) {
        this.extensions = extensions;
    }


    /**
     * Wraps each resource in a new ReferenceValue and appends it in the order of entries2, without
     * checking for duplicates; a null entries2 throws NullPointerException.
     */
    public void addAllEntries(DataList<Stu3Resource> entries2) {
        for (int n = 0; n < entries2.size(); n++) {
            Stu3Resource fr = entries2.get(n);
            ReferenceValue ref = new ReferenceValue(fr);
            entries.add(ref);
        }
    }

    public void addEntry(Stu3Resource fr) {
        ReferenceValue ref = new ReferenceValue(fr);
        entries.add(ref);
    }

    public void addEntryItem(ReferenceValue ref) {
        entries.add(ref);
    }

    public void removeEntry(ReferenceValue ref) {
        // removeAll with a singleton removes every entry equal to ref, not just the first, as
        // judged by ReferenceValue.equals.
        entries.removeAll(Collections.singleton(ref));
    }
}
