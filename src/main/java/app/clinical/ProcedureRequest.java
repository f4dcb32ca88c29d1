/*
 * Models a procedure request resource with many optional fields and converts it to and from a JSON
 * object. XML reading and writing handle only the base resource fields and log a debug line.
 * create() builds an instance whose tag name is the profile URL. fromJsonTree fills every field
 * after the base class, with draft and proposal passed as defaults for status and intent.
 * toJsonValue writes each field back under the same key it was read from. Fields stay null until
 * read or set, and addNote creates the note list on first use.
 */
package app.clinical;

import java.text.ParseException;

public class ProcedureRequest extends Stu3Resource {
    /**
     * create() passes this to setTagName, so instances made there carry it as their tag name,
     * while a plain constructor call does not set it.
     */
    static public final String profileUrl = "http://hl7.org/fhir/StructureDefinition/ProcedureRequest";
    static public final String activeKey = "active";
    static public final String planKey = "plan";

    /**
     * List-valued fields hold DataList objects built by the matching parse helpers in
     * fromJsonTree; the setters replace the whole list.
     */
    private DataList definition = null;
    private DataList basedOn = null;
    private DataList replace = null;
    private Stu3Identifier requisition = null;
    private ProcedureRequestStatus status = null;
    private Stu3RequestIntent intent = null;
    /**
     * Kept as a raw string rather than an enum; it is read with getString and written with
     * putStringIfNotEmpty under the same key.
     */
    private String priority = null;
    /**
     * Boxed so that null, meaning not set, stays distinct from an explicit false.
     */
    private Boolean doNotPerform = null;
    private DataList category = null;
    private CodeableConceptValue code = null;
    private ReferenceValue subject = null;
    private ReferenceValue context = null;
    /**
     * Choice field whose allowed variants, DateTime, Period or Timing, are passed to
     * parseJsonChoice in fromJsonTree; it is written back by writeJsonField under the same prefix.
     */
    private Stu3DataType occurrence = null;
    /**
     * Choice field limited to the Boolean or CodeableConcept variants listed in fromJsonTree.
     */
    private Stu3DataType asNeeded = null;
    /**
     * Parsed by parseDateTime and written by putDateTime, so it keeps whatever precision FuzzyDate
     * holds.
     */
    private FuzzyDate authoredOn = null;
    private Delegation requester = null;
    private CodeableConceptValue performerType = null;
    private ReferenceValue performer = null;
    private DataList reasonCode = null;
    private DataList reasonReference = null;
    private DataList supportingInfo = null;
    private DataList specimen = null;
    private DataList bodySite = null;
    private DataList note = null;
    private DataList relevantHistory = null;

    /**
     * Use this rather than the constructor when the profile URL must be set as the tag name.
     */
    public static ProcedureRequest create() {
        ProcedureRequest request = new ProcedureRequest();
        request.setTagName(ProcedureRequest.profileUrl);
        return request;
    } 

    @Override
    public String getResourceTypeName() {
        return "ProcedureRequest";
    }
    
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // Base fields are read first; each line after it assigns one field from its own key, so
        // none depends on another.
        super.fromJsonTree(json);

        this.definition = ReferenceValue.fromJsonList(json, "definition");
        this.basedOn = ReferenceValue.fromJsonList(json, "basedOn");
        this.replace = ReferenceValue.fromJsonList(json, "replace");
        this.requisition = Stu3Identifier.fromJsonChild(json, "requisition");
        // The cast is needed because parseEnum returns a wider type; the draft code is passed as
        // the default, and intent below gets the proposal code the same way.
        this.status = (ProcedureRequestStatus) FhirDataType.parseEnum(json,"status", ProcedureRequestStatus.class, ProcedureRequestStatus.draft.getCode());
        this.intent = (Stu3RequestIntent) FhirDataType.parseEnum(json,"intent", Stu3RequestIntent.class, Stu3RequestIntent.proposal.getCode());
        this.priority = json.getString("priority");
        this.doNotPerform = json.getBoolean("doNotPerform");
        // category, reasonCode and bodySite are lists of codeable concepts, while definition,
        // basedOn, replace and the other reference lists go through ReferenceValue.fromJsonList.
        this.category = CodeableConceptValue.getXmlCodingList(json, "category");
        this.code = CodeableConceptValue.fromXmlChild(json, "code");
        this.subject = ReferenceValue.fromJsonChild(json, "subject");       
        this.context = ReferenceValue.fromJsonChild(json, "context");
        // The allowed type suffixes are given as a DataList; FHIR choice elements join one to the
        // prefix, as in occurrencePeriod.
        this.occurrence = Stu3DataType.parseJsonChoice(json, "occurrence", DataList.of(new String[]{"DateTime","Period","Timing"}));
        this.asNeeded = Stu3DataType.parseJsonChoice(json, "asNeeded", DataList.of(new String[]{"Boolean","CodeableConcept"}));
        this.authoredOn = json.parseDateTime("authoredOn");
        // requester is parsed by Delegation rather than as a plain reference, unlike subject,
        // context and performer.
        this.requester = Delegation.fromJsonChild(json, "requester");
        this.performerType = CodeableConceptValue.fromXmlChild(json, "performerType");
        this.performer = ReferenceValue.fromJsonChild(json, "performer");
        this.reasonCode = CodeableConceptValue.getXmlCodingList(json, "reasonCode");
        this.reasonReference = ReferenceValue.fromJsonList(json, "reasonReference");
        this.supportingInfo = ReferenceValue.fromJsonList(json, "supportingInfo");  
        this.specimen = ReferenceValue.fromJsonList(json, "specimen");  
        this.bodySite = CodeableConceptValue.getXmlCodingList(json, "bodySite");
        // Notes are parsed into Stu3Annotation entries, the same type that addNote appends.
        this.note = Stu3Annotation.parseJsonList(json, "note");
        this.relevantHistory = ReferenceValue.fromJsonList(json, "relevantHistory");
    }

    @Override
    public JsonObject toJsonValue() {
        // The base keys are put first, and every field below is then written under the key
        // fromJsonTree reads it from, so JSON round-trips keep each field's name.
        JsonObject json = super.toJsonValue();

        json.putConvertibleList("definition", this.definition);
        json.putConvertibleList("basedOn", this.basedOn);
        json.putConvertibleList("replace", this.replace);
        json.putConvertible("requisition", this.requisition);
        // Enums are written through AbstractFhirResource.putIfNotNull rather than a put method, under the same keys that
        // parseEnum reads.
        AbstractFhirResource.putIfNotNull(json, "status", this.status);
        AbstractFhirResource.putIfNotNull(json, "intent", this.intent);
        json.putStringIfNotEmpty("priority", this.priority);
        json.putBooleanIfSet("doNotPerform", this.doNotPerform);
        json.putConvertibleList("category", this.category);
        json.putConvertible("code", this.code);
        json.putConvertible("subject", this.subject);
        json.putConvertible("context", this.context);
        // writeJsonField takes the value before the prefix, the reverse of the argument order
        // parseJsonChoice uses.
        Stu3DataType.writeJsonField(json, this.occurrence,"occurrence");
        Stu3DataType.writeJsonField(json, this.asNeeded,"asNeeded");
        // authoredOn goes through putDateTime, the write-side partner of parseDateTime in
        // fromJsonTree.
        json.putDateTime("authoredOn", this.authoredOn);
        json.putConvertible("requester", this.requester);
        json.putConvertible("performerType", this.performerType);
        json.putConvertible("performer", this.performer);
        json.putConvertibleList("reasonCode", this.reasonCode);
        json.putConvertibleList("reasonReference", this.reasonReference);
        json.putConvertibleList("supportingInfo", this.supportingInfo);
        json.putConvertibleList("specimen", this.specimen);
        json.putConvertibleList("bodySite", this.bodySite);
        json.putConvertibleList("note", this.note);
        json.putConvertibleList("relevantHistory", this.relevantHistory);

        return json;
    }

    @Override
    public void readFromElement(XmlTag child) throws ParseException, InvalidResourceException {
        // Only base fields come from XML; every field of this class keeps its previous value, and
        // a debug line is logged on each call.
        super.readFromElement(child);
        Log.debug("Not implemented readFromXml");
    }

    @Override
    public XmlTag toXmlTree() {
        // The returned tree holds only the base elements; none of this request's own fields are
        // added.
        Log.debug("Not implemented writeToXml");
        return super.toXmlTree();
    }

    @Override
    public ValidationOutcome defaultValue() {
        // No validation is done for this resource; null is always returned.
        return null;
    }

    public DataList getDefinition() {
        return this.definition;
    }
    public void setDefinition(DataList definitions) {
        this.definition = definitions;
    }

    public DataList getBasedOn() {
        return this.basedOn;
    }
    public void setBasedOn(DataList basedOns) {
        this.basedOn = basedOns;
    }

    public DataList getReplace() {
        return this.replace;
    }
    public void setReplace(DataList replaces) {
        this.replace = replaces;
    }

    public Stu3Identifier getRequisition() {
        return this.requisition;
    }
    public void setRequisition(Stu3Identifier requisition) {
        this.requisition = requisition;
    }

    public ProcedureRequestStatus getStatus() {
        return this.status;
    }
    public void setStatus(ProcedureRequestStatus status) {
        this.status = status;
    }

    public Stu3RequestIntent getIntent() {
        return this.intent;
    }
    public void setIntent(Stu3RequestIntent intent) {
        this.intent = intent;
    }

    public String getPriority() {
        return this.priority;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Boolean getDoNotPerform() {
        return this.doNotPerform;
    }
    public void setDoNotPerform(Boolean doNotPerform) {
        this.doNotPerform = doNotPerform;
    }

    /**
     * Several accessors use plural names for singular fields: this pair maps to category, and the
     * same holds for reasonCode, reasonReference, specimen, bodySite and note.
     */
    public DataList getCategories() {
        return this.category;
    }
    public void setCategories(DataList categorys) {
        this.category = categorys;
    }

    public CodeableConceptValue getCode() {
        return this.code;
    }
    public void setCode(CodeableConceptValue code) {
        this.code = code;
    }

    public ReferenceValue getSubject() {
        return this.subject;
    }
    public void setSubject(ReferenceValue subject) {
        this.subject = subject;
    }

    public ReferenceValue getContext() {
        return this.context;
    }
    public void setContext(ReferenceValue context) {
        this.context = context;
    }

    public Stu3DataType getOccurrence() {
        return this.occurrence;
    }
    public void setOccurrence(Stu3DataType occurrence) {
        this.occurrence = occurrence;
    }

    public Stu3DataType getAsNeeded() {
        return this.asNeeded;
    }
    public void setAsNeeded(Stu3DataType asNeeded) {
        this.asNeeded = asNeeded;
    }

    public FuzzyDate getAuthoredOn() {
        return this.authoredOn;
    }
    public void setAuthoredOn(FuzzyDate authoredOn) {
        this.authoredOn = authoredOn;
    }

    public Delegation getRequester() {
        return this.requester;
    }
    public void setRequester(Delegation requester) {
        this.requester = requester;
    }

    public CodeableConceptValue getPerformerType() {
        return this.performerType;
    }
    public void setPerformerType(CodeableConceptValue performerType) {
        this.performerType = performerType;
    }

    public ReferenceValue getPerformer() {
        return this.performer;
    }
    public void setPerformer(ReferenceValue performer) {
        this.performer = performer;
    }

    public DataList getReasonCodes() {
        return this.reasonCode;
    }
    public void setReasonCodes(DataList reasons) {
        this.reasonCode = reasons;
    }

    public DataList getReasonReferences() {
        return this.reasonReference;
    }
    public void setReasonReferences(DataList reasons) {
        this.reasonReference = reasons;
    }

    public DataList getSupportingInfo() {
        return this.supportingInfo;
    }
    public void setSupportingInfo(DataList support) {
        this.supportingInfo = support;
    }

    public DataList getSpecimens() {
        return this.specimen;
    }
    public void setSpecimens(DataList specimens) {
        this.specimen = specimens;
    }    
    
    public DataList getBodySites() {
        return this.bodySite;
    }
    public void setBodySites(DataList bodySites) {
        this.bodySite = bodySites;
    }  
    
    public DataList getNotes() {
        return this.note;
    }
    public void setNotes(DataList notes) {
        this.note = notes;
    }

    /**
     * Creates the list on first use so callers need not call setNotes first; a later setNotes or
     * fromJsonTree replaces the whole list, including notes added here.
     */
    public void addNote(Stu3Annotation annotation) {
        if (note == null) {
            this.note = new DataList();
        }
        this.note.add(annotation);
    }     
  
    public DataList getRelevantHistory() {
        return this.relevantHistory;
    }
    public void setRelevantHistory(DataList relevantHistories) {
        this.relevantHistory = relevantHistories;
    }
}
