/*
 * Represents a Task resource with thirty fields, each a string, a FuzzyDate, a single element or a
 * DataList, and moves them through JSON and a binary stream. fromJsonTree and toJsonValue map each
 * field to a JSON key after the FhirResource base has handled its own. readFields and writeFields
 * stream the same fields after the base fields and a version int. The binary values carry no tags,
 * so the two stream methods must list the fields in the same order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class TaskResource extends FhirResource
{
    /**
     * writeFields writes this value ahead of the Task fields; readFields reads that int and
     * discards it, so the value does not select a layout.
     */
    private final static int VERSION = 1;

    private String instantiatesCanonical = null;
    private String instantiatesUri = null;
    /**
     * Holds Reference2 items when read from JSON, as do partOf, insurance and relevantHistory.
     */
    private DataList basedOn = null;
    private Identifier3 groupIdentifier = null;
    private DataList partOf = null;
    /**
     * status, intent and priority stay raw strings rather than enum values, so any text from JSON
     * is kept as it is.
     */
    private String status = null;
    private CodeableConcept2 statusReason = null;
    private CodeableConcept2 businessStatus = null;
    private String intent = null;
    private String priority = null;
    private CodeableConcept2 code = null;

    private String description = null;
    private Reference2 focus = null;
    /**
     * Named forReference because for is a Java keyword; the JSON key is for.
     */
    private Reference2 forReference = null;
    private Reference2 encounter = null;

    private Period2 executionPeriod = null;

    /**
     * FuzzyDate values are parsed by parseDateTime and written by putDateTime and writeDate.
     */
    private FuzzyDate authoredOn = null;
    private FuzzyDate lastModified = null;

    private Reference2 requester = null;

    /**
     * Holds CodeableConcept2 items when parsed from JSON.
     */
    private DataList performerType = null;

    private Reference2 owner = null;
    private Reference2 location = null;
    private CodeableConcept2 reasonCode = null;
    private Reference2 reasonReference = null;

    private DataList insurance = null;

    private DataList note = null;

    private DataList relevantHistory = null;

    private TimingRepeat restriction = null;

    /**
     * input items parse as TypedValue and output items as TypedValueVariant, so the two lists hold
     * different element types.
     */
    private DataList input = null;
    private DataList output = null;

    @Override
    public String getResourceTypeName() {
        // Always returns Task, whatever the field contents.
        return "Task";
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // Base fields are parsed first; every Task field below is then overwritten, so a field
        // absent from the JSON becomes whatever the parser returns for a missing key.
        super.fromJsonTree(json);

        this.instantiatesCanonical = json.getString("instantiatesCanonical");
        this.instantiatesUri = json.getString("instantiatesUri");
        // parseObjectList takes the element class, so each array entry is built as that type.
        this.basedOn = FhirBase.parseObjectList(json, "basedOn", Reference2.class);
        this.groupIdentifier = FhirBase.parseObject(
                json, "groupIdentifier", Identifier3.class);
        this.partOf = FhirBase.parseObjectList(json, "partOf", Reference2.class);
        this.status = json.getString("status");
        this.statusReason = FhirBase.parseObject(
                json, "statusReason", CodeableConcept2.class);
        this.businessStatus = FhirBase.parseObject(
                json, "businessStatus", CodeableConcept2.class);
        this.intent = json.getString("intent");
        this.priority = json.getString("priority");
        this.code = FhirBase.parseObject(
                json, "code", CodeableConcept2.class);
        this.description = json.getString("description");
        this.focus = FhirBase.parseObject(
                json, "focus", Reference2.class);
        this.forReference = FhirBase.parseObject(
                json, "for", Reference2.class);
        this.encounter = FhirBase.parseObject(
                json, "encounter", Reference2.class);
        this.executionPeriod = FhirBase.parseObject(
                json, "executionPeriod", Period2.class);
        // authoredOn and lastModified use parseDateTime rather than parseObject, which yields
        // FuzzyDate values.
        this.authoredOn = json.parseDateTime("authoredOn");
        this.lastModified = json.parseDateTime("lastModified");
        this.requester = FhirBase.parseObject(
                json, "requester", Reference2.class);
        // performerType is a list, while reasonCode further down is a single CodeableConcept2.
        this.performerType = FhirBase.parseObjectList(json, "performerType", CodeableConcept2.class);
        this.owner = FhirBase.parseObject(
                json, "owner", Reference2.class);
        this.location = FhirBase.parseObject(
                json, "location", Reference2.class);
        this.reasonCode = FhirBase.parseObject(
                json, "reasonCode", CodeableConcept2.class);
        this.reasonReference = FhirBase.parseObject(
                json, "reasonReference", Reference2.class);
        // insurance, note and relevantHistory are lists; note entries are Annotation2, and the
        // other two hold Reference2.
        this.insurance = FhirBase.parseObjectList(json, "insurance", Reference2.class);
        this.note = FhirBase.parseObjectList(json, "note", Annotation2.class);
        this.relevantHistory = FhirBase.parseObjectList(json, "relevantHistory", Reference2.class);
        this.restriction = FhirBase.parseObject(
                json, "restriction", TimingRepeat.class);
        this.input = FhirBase.parseObjectList(json, "input", TypedValue.class);
        this.output = FhirBase.parseObjectList(json, "output", TypedValueVariant.class);
    }

    @Override
    public JsonObject toJsonValue() {
        // Base JSON comes first, then the keys in the same order that fromJsonTree reads them.
        JsonObject obj = super.toJsonValue();

        // Strings go through putStringIfNotEmpty, elements through putValue and lists through
        // putConvertibleList, so each kind is written by its own helper.
        obj.putStringIfNotEmpty("instantiatesCanonical", this.instantiatesCanonical);

        obj.putStringIfNotEmpty("instantiatesUri", this.instantiatesUri);

        obj.putConvertibleList("basedOn", this.basedOn);

        obj.putValue("groupIdentifier", this.groupIdentifier);

        obj.putConvertibleList("partOf", this.partOf);

        obj.putStringIfNotEmpty("status", this.status);

        obj.putValue("statusReason", this.statusReason);

        obj.putValue("businessStatus", this.businessStatus);

        obj.putStringIfNotEmpty("intent", this.intent);

        obj.putStringIfNotEmpty("priority", priority);

        obj.putValue("code", this.code);

        obj.putStringIfNotEmpty("description", this.description);

        obj.putValue("focus", this.focus);

        obj.putValue("for", this.forReference);

        obj.putValue("encounter", this.encounter);

        obj.putValue("executionPeriod", this.executionPeriod);

        // Dates go through putDateTime, the counterpart of the parseDateTime used when reading.
        obj.putDateTime("authoredOn", this.authoredOn);

        obj.putDateTime("lastModified", this.lastModified);

        obj.putValue("requester", this.requester);

        obj.putConvertibleList("performerType", this.performerType);

        obj.putValue("owner", this.owner);

        obj.putValue("location", this.location);

        obj.putValue("reasonCode", this.reasonCode);

        obj.putValue("reasonReference", this.reasonReference);

        obj.putConvertibleList("insurance", this.insurance);

        obj.putConvertibleList("note", this.note);

        obj.putConvertibleList("relevantHistory", this.relevantHistory);

        obj.putValue("restriction", this.restriction);

        obj.putConvertibleList("input", this.input);
        obj.putConvertibleList("output", this.output);

        return obj;
    }

    @Override
    public void readFields(final DataInput input)
            throws IOException {
        // Base fields are read first, then an int written as VERSION is read and discarded; that
        // read must stay to keep the stream aligned with writeFields.
        super.readFields(input);

        // Serialization version
        input.readInt();

        // Each read below mirrors one write in writeFields at the same position. readElement
        // results are cast to the field's type, so an order mismatch misreads values or fails the
        // cast.
        instantiatesCanonical = readString(input);
        instantiatesUri = readString(input);
        // Lists use readList, strings readString, single elements readElement and dates readDate,
        // each paired with the write method of the same kind.
        basedOn = readList(input);
        groupIdentifier = (Identifier3) readElement(input);
        partOf = readList(input);
        status = readString(input);
        statusReason = (CodeableConcept2) readElement(input);
        businessStatus = (CodeableConcept2) readElement(input);
        intent = readString(input);
        priority = readString(input);
        code = (CodeableConcept2) readElement(input);
        description = readString(input);
        focus = (Reference2) readElement(input);
        forReference = (Reference2) readElement(input);
        encounter = (Reference2) readElement(input);
        executionPeriod = (Period2) readElement(input);
        // Dates use readDate, which matches writeDate in writeFields.
        authoredOn = readDate(input);
        lastModified = readDate(input);
        requester = (Reference2) readElement(input);
        performerType = readList(input);
        owner = (Reference2) readElement(input);
        location = (Reference2) readElement(input);
        reasonCode = (CodeableConcept2) readElement(input);
        reasonReference = (Reference2) readElement(input);
        insurance = readList(input);
        note = readList(input);
        relevantHistory = readList(input);
        restriction = (TimingRepeat) readElement(input);
        // this.input is needed because the parameter input shadows the field.
        this.input = readList(input);
        output = readList(input);
    }

    @Override
    public void writeFields(final DataOutput output)
            throws IOException {
        super.writeFields(output);

        // The version is written after the base fields and before the Task fields, which is where
        // readFields expects it.
        output.writeInt(VERSION);

        // Field order here defines the binary layout; readFields must read in exactly this
        // sequence.
        writeString(output, instantiatesCanonical);
        writeString(output, instantiatesUri);
        writeList(output, basedOn);
        writeElement(output, groupIdentifier);
        writeList(output, partOf);
        writeString(output, status);
        writeElement(output, statusReason);
        writeElement(output, businessStatus);
        writeString(output, intent);
        writeString(output, priority);
        writeElement(output, code);
        writeString(output, description);
        writeElement(output, focus);
        writeElement(output, forReference);
        writeElement(output, encounter);
        writeElement(output, executionPeriod);
        writeDate(output, authoredOn);
        writeDate(output, lastModified);
        writeElement(output, requester);
        writeList(output, performerType);
        writeElement(output, owner);
        writeElement(output, location);
        writeElement(output, reasonCode);
        writeElement(output, reasonReference);
        writeList(output, insurance);
        writeList(output, note);
        writeList(output, relevantHistory);
        writeElement(output, restriction);
        // Here input is the field, since the parameter is named output.
        writeList(output, input);
        // this.output names the field; output alone is the DataOutput parameter.
        writeList(output, this.output);
    }

    public String getInstantiatesCanonical() {
        return instantiatesCanonical;
    }

    public void setInstantiatesCanonical(String instantiatesCanonical) {
        this.instantiatesCanonical = instantiatesCanonical;
    }

    public String getInstantiatesUri() {
        return instantiatesUri;
    }

    public void setInstantiatesUri(String instantiatesUri) {
        this.instantiatesUri = instantiatesUri;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this task.
     */
    public DataList getBasedOn() {
        return basedOn;
    }

    /**
     * Stores the given list without copying; null is accepted and is later passed to
     * putConvertibleList and writeList.
     */
    public void setBasedOn(DataList basedOn) {
        this.basedOn = basedOn;
    }

    public Identifier3 getGroupIdentifier() {
        return groupIdentifier;
    }

    public void setGroupIdentifier(Identifier3 groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
    }

    public DataList getPartOf() {
        return partOf;
    }

    public void setPartOf(DataList partOf) {
        this.partOf = partOf;
    }

    /**
     * Status is a free string; nothing here checks it against a code set.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CodeableConcept2 getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(CodeableConcept2 statusReason) {
        this.statusReason = statusReason;
    }

    public CodeableConcept2 getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(CodeableConcept2 businessStatus) {
        this.businessStatus = businessStatus;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    /**
     * Priority, like intent, is returned as stored, with no validation.
     */
    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public CodeableConcept2 getCode() {
        return code;
    }

    public void setCode(CodeableConcept2 code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Reference2 getFocus() {
        return focus;
    }

    public void setFocus(Reference2 focus) {
        this.focus = focus;
    }

    /**
     * Accessor for the field written under the JSON key for.
     */
    public Reference2 getForReference() {
        return forReference;
    }

    public void setForReference(Reference2 forReference) {
        this.forReference = forReference;
    }

    public Reference2 getEncounter() {
        return encounter;
    }

    public void setEncounter(Reference2 encounter) {
        this.encounter = encounter;
    }

    public Period2 getExecutionPeriod() {
        return executionPeriod;
    }

    public void setExecutionPeriod(Period2 executionPeriod) {
        this.executionPeriod = executionPeriod;
    }

    public FuzzyDate getAuthoredOn() {
        return authoredOn;
    }

    public void setAuthoredOn(FuzzyDate authoredOn) {
        this.authoredOn = authoredOn;
    }

    /**
     * lastModified is independent of authoredOn; neither setter checks their order.
     */
    public FuzzyDate getLastModified() {
        return lastModified;
    }

    public void setLastModified(FuzzyDate lastModified) {
        this.lastModified = lastModified;
    }

    public Reference2 getRequester() {
        return requester;
    }

    public void setRequester(Reference2 requester) {
        this.requester = requester;
    }

    public DataList getPerformerType() {
        return performerType;
    }

    public void setPerformerType(DataList performerType) {
        this.performerType = performerType;
    }

    public Reference2 getOwner() {
        return owner;
    }

    public void setOwner(Reference2 owner) {
        this.owner = owner;
    }

    public Reference2 getLocation() {
        return location;
    }

    public void setLocation(Reference2 location) {
        this.location = location;
    }

    public CodeableConcept2 getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(CodeableConcept2 reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Reference2 getReasonReference() {
        return reasonReference;
    }

    public void setReasonReference(Reference2 reasonReference) {
        this.reasonReference = reasonReference;
    }

    /**
     * A list of Reference2 items when parsed from JSON, or null by default.
     */
    public DataList getInsurance() {
        return insurance;
    }

    public void setInsurance(DataList insurance) {
        this.insurance = insurance;
    }

    /**
     * A list of Annotation2 entries when parsed from JSON.
     */
    public DataList getNote() {
        return note;
    }

    public void setNote(DataList note) {
        this.note = note;
    }

    public DataList getRelevantHistory() {
        return relevantHistory;
    }

    public void setRelevantHistory(DataList relevantHistory) {
        this.relevantHistory = relevantHistory;
    }

    /**
     * restriction is a single TimingRepeat, read and written as one element.
     */
    public TimingRepeat getRestriction() {
        return restriction;
    }

    public void setRestriction(TimingRepeat restriction) {
        this.restriction = restriction;
    }

    /**
     * Returns the input field; inside readFields the name input refers to the DataInput parameter
     * instead.
     */
    public DataList getInput() {
        return input;
    }

    public void setInput(DataList input) {
        this.input = input;
    }

    /**
     * A list of TypedValueVariant items when parsed from JSON.
     */
    public DataList getOutput() {
        return output;
    }

    public void setOutput(DataList output) {
        this.output = output;
    }
}
