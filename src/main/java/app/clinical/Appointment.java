/*
 * Models an appointment resource as a set of nullable fields. These fields are filled from a JSON
 * tree, written back to JSON, and round-tripped through a binary DataOutput/DataInput stream.
 * fromJsonTree, toJsonValue, readFields and writeFields each call the inherited version first, so
 * the shared resource fields come before the appointment fields in every form. The binary pair
 * carries no field names, so the two methods must keep exactly the same field order. Besides plain
 * accessors, helpers find a participant by actor type, read the appointment type code under one
 * coding system, and order appointments by start, end and creation time.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class Appointment extends FhirResource implements Comparable {

    /**
     * Written after the inherited fields on every binary write; readFields reads this int back but
     * never branches on it, so any layout change needs matching edits to both readFields and
     * writeFields.
     */
    private static final int FORMAT_VERSION = 1;

    private String      status                = null;
    private CodeableConcept2    cancelationReason     = null;
    private DataList    serviceCategory    = null;
    private DataList    serviceType        = null;
    private DataList    specialty          = null;
    private CodeableConcept2    appointmentType       = null;
    private DataList    reasonCode         = null;
    private DataList    reasonReference    = null;
    private Integer     priority              = null;
    private String      description           = null;
    private DataList    supportingInformation = null;
    private FuzzyDate   start                 = null;
    private FuzzyDate   end                   = null;
    private DataList    slot               = null;
    private FuzzyDate   created               = null;
    private String      comment               = null;
    private String      patientInstruction    = null;
    private DataList    basedOn              = null;    
    /**
     * Holds the JSON array whose key is the singular participant; addParticipant creates the list
     * on first use.
     */
    private DataList participants              = null;
    private DataList    requestedPeriod    = null;
    /**
     * The JSON tree last passed to fromJsonTree, kept by reference. It is neither emitted by
     * toJsonValue nor written by writeFields, so after readFields it still holds whatever it held
     * before.
     */
    private JsonObject source                 = null;
            
    @Override
    public String getResourceTypeName() {
        return "Appointment";
    }

    @Override
    public void fromJsonTree(JsonObject json) 
        throws ParseException, InvalidResourceException {

        // Parses the shared resource fields (meta, extensions, identifiers, contained) before any
        // appointment field.
        super.fromJsonTree(json);
        this.status = json.getString("status");
        // Single-valued elements go through parseOptional and need a cast; repeating elements go
        // through parseOptionalList, with the class argument deciding how each item is built.
        this.cancelationReason = (CodeableConcept2) ComplexType.parseOptional(json, "cancelationReason", CodeableConcept2.class);
        this.serviceCategory = ComplexType.parseOptionalList(json, "serviceCategory",CodeableConcept2.class);
        this.serviceType = ComplexType.parseOptionalList(json, "serviceType",CodeableConcept2.class);
        this.specialty = ComplexType.parseOptionalList(json, "specialty",CodeableConcept2.class);
        this.appointmentType = (CodeableConcept2) ComplexType.parseOptional(json, "appointmentType", CodeableConcept2.class);
        this.reasonCode = ComplexType.parseOptionalList(json, "reasonCode",CodeableConcept2.class);
        this.reasonReference = ComplexType.parseOptionalList(json, "reasonReference",Reference2.class);
        this.priority = json.getInteger("priority");
        this.description = json.getString("description");
        this.supportingInformation = ComplexType.parseOptionalList(json, "supportingInformation",Reference2.class);
        // start, end and created are parsed as date-times into FuzzyDate values, which compareTo
        // later uses as sort keys.
        this.start = json.parseDateTime("start");
        this.end = json.parseDateTime("end");
        this.slot = ComplexType.parseOptionalList(json, "slot", Reference2.class);
        this.created = json.parseDateTime("created");
        this.comment = json.getString("comment");
        this.patientInstruction = json.getString("patientInstruction");
        this.basedOn = ComplexType.parseOptionalList(json, "basedOn",Reference2.class);
        // Read from the singular key participant, the same key toJsonValue writes, so a JSON round
        // trip keeps the list.
        this.participants = ComplexType.parseOptionalList(json, "participant", Participant.class);
        this.requestedPeriod = ComplexType.parseOptionalList(json, "requestedPeriod",Period2.class);
        
        // Stored after all fields are read; later setter calls change the fields but not this
        // tree.
        this.source = json;
    }

    
    @Override
    public JsonObject toJsonValue() {
        // Keys are written in the order they are parsed; text fields use putStringIfNotEmpty so
        // absent text produces no key.
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("status", this.status);
        json.putValue("cancelationReason", this.cancelationReason);
        json.putConvertibleList("serviceCategory", this.serviceCategory);
        json.putConvertibleList("serviceType", this.serviceType);
        json.putConvertibleList("specialty", this.specialty);
        json.putValue("appointmentType", this.appointmentType);
        json.putConvertibleList("reasonCode", this.reasonCode);
        json.putConvertibleList("reasonReference", this.reasonReference);
        json.putNumber("priority", this.priority);
        json.putStringIfNotEmpty("description", this.description);
        json.putConvertibleList("supportingInformation",this.supportingInformation);
        json.putDateTime("start", this.start);
        json.putDateTime("end", this.end);
        json.putConvertibleList("slot", this.slot);
        json.putDateTime("created", this.created);
        json.putStringIfNotEmpty("comment", this.comment);
        json.putStringIfNotEmpty("patientInstruction", this.patientInstruction);
        json.putConvertibleList("basedOn", this.basedOn);
        json.putConvertibleList("participant",this.participants);
        json.putConvertibleList("requestedPeriod", this.requestedPeriod);
        return json;
    }
  
    @Override
    public void readFields(DataInput input) throws IOException {
        super.readFields(input);
        // The version int is consumed only to keep the stream aligned; its value is ignored.
        input.readInt(); // format version
        // Each read mirrors the write at the same position in writeFields; moving one side without
        // the other shifts every later field and corrupts the object.
        this.status = readOptionalString(input);
        this.cancelationReason = (CodeableConcept2) readObject(input);
        this.serviceCategory = readObjectList(input);
        this.serviceType = readObjectList(input);
        this.specialty = readObjectList(input);
        this.appointmentType = (CodeableConcept2) readObject(input);
        this.reasonCode = readObjectList(input);
        this.reasonReference = readObjectList(input);
        this.priority = readOptionalInt(input);
        this.description = readOptionalString(input);
        this.supportingInformation = readObjectList(input);
        this.start = readDataType(input);
        this.end = readDataType(input);
        this.slot = readObjectList(input);
        this.created = readDataType(input);
        this.comment = readOptionalString(input);
        this.patientInstruction = readOptionalString(input);
        this.basedOn = readObjectList(input);
        this.participants = readObjectList(input);
        this.requestedPeriod = readObjectList(input);
    }

    @Override
    public void writeFields(DataOutput output) throws IOException {
        // Inherited fields go first because readFields reads them first.
        super.writeFields(output);
        output.writeInt(FORMAT_VERSION);
        writeOptionalString(output, this.status);
        writeObject(output, this.cancelationReason);
        writeObjectList(output, this.serviceCategory);
        writeObjectList(output, this.serviceType);
        writeObjectList(output, this.specialty);
        writeObject(output, this.appointmentType);
        writeObjectList(output, this.reasonCode);
        writeObjectList(output, this.reasonReference);
        writeOptionalInt(output, this.priority);
        writeOptionalString(output, this.description);
        writeObjectList(output, this.supportingInformation);
        writeDataType(output, this.start);
        writeDataType(output, this.end);
        writeObjectList(output, this.slot);
        writeDataType(output, this.created);
        writeOptionalString(output, this.comment);
        writeOptionalString(output, this.patientInstruction);
        writeObjectList(output, this.basedOn);
        writeObjectList(output, this.participants);
        writeObjectList(output, this.requestedPeriod);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CodeableConcept2 getCancelationReason() {
        return cancelationReason;
    }

    public void setCancelationReason(CodeableConcept2 cancelationReason) {
        this.cancelationReason = cancelationReason;
    }

    public DataList getServiceCategory() {
        return serviceCategory;
    }

    public void setServiceCategory(DataList serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    public DataList getServiceType() {
        return serviceType;
    }

    public void setServiceType(DataList serviceType) {
        this.serviceType = serviceType;
    }

    public DataList getSpecialty() {
        return specialty;
    }

    public void setSpecialty(DataList specialty) {
        this.specialty = specialty;
    }

    public CodeableConcept2 getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(CodeableConcept2 appointmentType) {
        this.appointmentType = appointmentType;
    }

    public DataList getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(DataList reasonCode) {
        this.reasonCode = reasonCode;
    }

    public DataList getReasonReference() {
        return reasonReference;
    }

    public void setReasonReference(DataList reasonReference) {
        this.reasonReference = reasonReference;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DataList getSupportingInformation() {
        return supportingInformation;
    }

    public void setSupportingInformation(DataList supportingInformation) {
        this.supportingInformation = supportingInformation;
    }

    public FuzzyDate getStart() {
        return start;
    }

    public void setStart(FuzzyDate start) {
        this.start = start;
    }

    public FuzzyDate getEnd() {
        return end;
    }

    public void setEnd(FuzzyDate end) {
        this.end = end;
    }

    public DataList getSlot() {
        return slot;
    }

    public void setSlot(DataList slot) {
        this.slot = slot;
    }

    public FuzzyDate getCreated() {
        return created;
    }

    public void setCreated(FuzzyDate created) {
        this.created = created;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPatientInstruction() {
        return patientInstruction;
    }

    public void setPatientInstruction(String patientInstruction) {
        this.patientInstruction = patientInstruction;
    }

    public DataList getBasedOn() {
        return basedOn;
    }

    public void setBasedOn(DataList basedOn) {
        this.basedOn = basedOn;
    }

    
    public DataList getParticipants() {
        return participants;
    }

    public void setParticipants(DataList participants) {
        this.participants = participants;
    }
    
    /**
     * Creates the list lazily, so a participant can be added to an appointment parsed without any
     * participant array.
     */
    public void addParticipant(Participant participant){
        if(null==this.participants){
            this.participants = new DataList();
        }
        this.participants.add(participant);
    }

    public DataList getRequestedPeriod() {
        return requestedPeriod;
    }

    public void setRequestedPeriod(DataList requestedPeriod) {
        this.requestedPeriod = requestedPeriod;
    }

    public JsonObject getSource() {
        return source;
    }

    public void setSource(JsonObject source) {
        this.source = source;
    }
    
    /**
     * Returns the first participant whose actor's type equals code, or null when none does.
     * participants must be non-null, and each entry must be a Participant with a non-null actor,
     * since every entry is cast and dereferenced.
     */
    public Participant findParticipant(String code){
        for(int i=0;i<participants.size();i++){
            Participant participant = (Participant) participants.get(i);
            if(StringUtils.areEqual(code, participant.getActor().getType())){
                return participant;
            }
        }
        return null;
    }
     
    public boolean isNotWalkIn(){
        String code = getAppointmentTypeCode();
        // Returns false only when the type code equals WALKIN; any other code gives true.
        if(StringUtils.areEqual(code, "WALKIN")){
            return false;
        }
        return true;
    }
    
    /**
     * Returns null when there is no appointment type or it has no coding under the fixed system
     * below; otherwise returns the code of the first such coding.
     */
    public String getAppointmentTypeCode(){
        if(null == appointmentType){
            return null;
        }
        Coding2 coding = appointmentType.findFirstCoding("https://myvas.moh.gov.my/System/appointmentType");
        if(null==coding){
            return null;
        }
        return coding.getCode();
    }
    
    /**
     * Orders by start, then end, then created, moving on only when the current key ties or is null
     * on either side. Example: equal starts with ends of 10:00 and 11:00 give a negative result
     * from the end step. When no key decides, the result is 0. The argument must be an
     * Appointment, because it is cast without a check.
     */
    @Override
    public int compareTo(Object input) {
        Appointment other = (Appointment) input;
        if((null!=this.start) && (null != other.start)){
            int cmp = this.start.compareTo(other.start);
            if(cmp!=0){
                return cmp;
            }
        }
        if((null!=this.end) && (null != other.end)){
            int cmp = this.end.compareTo(other.end);
            if(cmp!=0){
                return cmp;
            }
        }
        if((null!=this.created) && (null != other.created)){
            int cmp = this.created.compareTo(other.created);
            if(cmp!=0){
                return cmp;
            }
        }        
        return 0;
    }
}
