/*
 * Holds one encounter resource with twenty-two fields and converts it between a JSON tree and a
 * binary stream. fromJsonTree and toJsonValue pair each field with a JSON key. readFields and
 * writeFields store the same fields in one fixed order after an int version. Each of these four
 * methods calls the FhirResource superclass first, so the shared fields come before this class's
 * own fields in both forms. Repeated values are held as DataList, and addEpisodeOfCare creates its
 * list on first use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class Encounter extends FhirResource {
	
	/**
	 * writeFields writes this value before the fields. readFields reads it and discards it.
	 */
	private static final int VERSION = 1;

	/**
	 * Kept as a raw string, so no allowed-value check happens here.
	 */
	private String status = null;
	/**
	 * When parsed from JSON, this list holds StatusPeriod items.
	 */
	private DataList statusHistory = null;
	/**
	 * Stored under the JSON key "class". It cannot be a Java field name because class is a
	 * reserved word, so fromJsonTree and toJsonValue map that key to this field.
	 */
	private Coding2 encounterClass = null;
	/**
	 * When parsed from JSON, this list holds ClassificationPeriod items.
	 */
	private DataList classHistory = null;
	private DataList type = null;
	private CodeableConcept2 serviceType = null;
	private CodeableConcept2 priority = null;
	private Reference2 subject = null;
	private DataList episodeOfCare = null;
	private DataList basedOn = null;
	/**
	 * When parsed from JSON, this list holds TypedPeriodEntry items.
	 */
	private DataList participant = null;
	private DataList appointment = null;
	private Period2 period = null;
	private Duration length = null;
	private DataList reasonCode = null;
	private DataList reasonReference = null;
	/**
	 * When parsed from JSON, this list holds RankedCondition items.
	 */
	private DataList diagnosis = null;
	private DataList account = null;
	private Admission hospitalization = null;
	/**
	 * When parsed from JSON, this list holds LocationDetail items.
	 */
	private DataList location = null;
	private Reference2 serviceProvider = null;
	private Reference2 partOf = null;
	
	public Encounter() {
		super();
	}
	
	@Override
	public String getResourceTypeName() {
		return "Encounter";
	}
	
	/**
	 * Reads the shared fields through the superclass, then each own field from its key.
	 * parseObject builds a single value of the given class. parseObjectList builds a DataList
	 * whose entries are made with the given element class. For example, "participant" entries
	 * become TypedPeriodEntry and "diagnosis" entries become RankedCondition.
	 */
	@Override
	public void fromJsonTree(JsonObject json) throws ParseException,
			InvalidResourceException {
		super.fromJsonTree(json);
		status = json.getString("status");
		statusHistory = FhirBase.parseObjectList(json, "statusHistory", StatusPeriod.class);
		encounterClass = FhirBase.parseObject(json, "class", Coding2.class);
		classHistory = FhirBase.parseObjectList(json, "classHistory", ClassificationPeriod.class); 
		type = FhirBase.parseObjectList(json, "type", CodeableConcept2.class);
		serviceType = FhirBase.parseObject(json, "serviceType", CodeableConcept2.class);  
		priority = FhirBase.parseObject(json, "priority", CodeableConcept2.class); 
		subject = FhirBase.parseObject(json, "subject", Reference2.class); 
		episodeOfCare = FhirBase.parseObjectList(json, "episodeOfCare", Reference2.class); 
		basedOn = FhirBase.parseObjectList(json, "basedOn", Reference2.class); 
		participant = FhirBase.parseObjectList(json, "participant", TypedPeriodEntry.class); 
		appointment = FhirBase.parseObjectList(json, "appointment", Reference2.class); 
		period = FhirBase.parseObject(json, "period", Period2.class);
		length = FhirBase.parseObject(json, "length", Duration.class); 
		reasonCode = FhirBase.parseObjectList(json, "reasonCode", CodeableConcept2.class); 
		reasonReference = FhirBase.parseObjectList(json, "reasonReference", Reference2.class); 
		diagnosis = FhirBase.parseObjectList(json, "diagnosis", RankedCondition.class); 
		account = FhirBase.parseObjectList(json, "account", Reference2.class);
		hospitalization = FhirBase.parseObject(json, "hospitalization", Admission.class);
		location = FhirBase.parseObjectList(json, "location", LocationDetail.class);
		serviceProvider = FhirBase.parseObject(json, "serviceProvider", Reference2.class);
		partOf = FhirBase.parseObject(json, "partOf", Reference2.class); 
	}
			
	/**
	 * Extends the superclass's JSON object with one key per field. The key names match those in
	 * fromJsonTree, including "class" for encounterClass. Lists go through putList and single
	 * objects through putConvertible.
	 */
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue(); 
		json.putStringIfNotEmpty("status", status);
		json.putList("statusHistory", statusHistory ); 
		json.putConvertible("class", encounterClass);
		json.putList("classHistory",classHistory);
		json.putList("type",type);
		json.putConvertible("serviceType",serviceType);
		json.putConvertible("priority",priority);
		json.putConvertible("subject", subject);
		json.putList("episodeOfCare",episodeOfCare);
		json.putList("basedOn",basedOn);
		json.putList("participant",participant);
		json.putList("appointment",appointment);
		json.putConvertible("period", period);
		json.putConvertible("length", length);
		json.putList("reasonCode",reasonCode);
		json.putList("reasonReference",reasonReference); 
		json.putList("diagnosis",diagnosis);
		json.putList("account",account);
		json.putConvertible("hospitalization", hospitalization);
		json.putList("location", location);
		json.putConvertible("serviceProvider", serviceProvider);
		json.putConvertible("partOf", partOf);
		
		return json;
	}

	/**
	 * Reads the superclass fields, skips the version int, then reads the twenty-two fields in the
	 * order writeFields writes them. A change to either method's order must be made in both, or
	 * every later field is read from the wrong position.
	 */
	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		// The version is read only to move past it. Its value is not checked, so every stream is
		// decoded with the current field order.
		in.readInt();
		
		status = readOptionalString(in);
		statusHistory = readObjectList(in);
		encounterClass = (Coding2)readObject(in);
		classHistory = readObjectList(in);
		type = readObjectList(in);
		serviceType = (CodeableConcept2)readObject(in);
		priority = (CodeableConcept2)readObject(in);
		subject = (Reference2)readObject(in);
		episodeOfCare = readObjectList(in);
		basedOn = readObjectList(in);
		participant = readObjectList(in);
		appointment = readObjectList(in);
		period = (Period2)readObject(in);
		length = (Duration)readObject(in);
		reasonCode = readObjectList(in);
		reasonReference = readObjectList(in);
		diagnosis = readObjectList(in);
		account = readObjectList(in);
		hospitalization = (Admission)readObject(in);
		location = readObjectList(in);
		serviceProvider = (Reference2)readObject(in);
		partOf = (Reference2)readObject(in);		
	}

	/**
	 * Writes the superclass fields, then VERSION, then each field. Optional strings, single
	 * objects and object lists each use their own helper, in the same order readFields expects.
	 */
	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(VERSION); 
		
		writeOptionalString(out,status);
		writeObjectList(out,statusHistory);
		writeObject(out,encounterClass);
		writeObjectList(out,classHistory);
		writeObjectList(out,type);
		writeObject(out,serviceType);
		writeObject(out,priority);
		writeObject(out,subject);
		writeObjectList(out,episodeOfCare);
		writeObjectList(out,basedOn);
		writeObjectList(out,participant);
		writeObjectList(out,appointment);
		writeObject(out,period);
		writeObject(out,length);
		writeObjectList(out,reasonCode);
		writeObjectList(out,reasonReference);
		writeObjectList(out,diagnosis);
		writeObjectList(out,account);
		writeObject(out,hospitalization);
		writeObjectList(out,location);
		writeObject(out,serviceProvider);
		writeObject(out,partOf);
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public DataList getStatusHistory() {
		return statusHistory;
	}
	
	public void setStatusHistory(DataList statusHistory) {
		this.statusHistory = statusHistory;
	}
	
	public Coding2 getEncounterClass() {
		return encounterClass;
	}
	
	public void setEncounterClass(Coding2 encounterClass) {
		this.encounterClass = encounterClass;
	}
	
	public DataList getClassHistory() {
		return classHistory;
	}
	
	public void setClassHistory(DataList classHistory) {
		this.classHistory = classHistory;
	}
	
	public DataList getType() {
		return type;
	}
	
	public void setType(DataList type) {
		this.type = type;
	}
	
	public CodeableConcept2 getServiceType() {
		return serviceType;
	}
	
	public void setServiceType(CodeableConcept2 serviceType) {
		this.serviceType = serviceType;
	}
	
	public CodeableConcept2 getPriority() {
		return priority;
	}
	
	public void setPriority(CodeableConcept2 priority) {
		this.priority = priority;
	}
	
	public Reference2 getSubject() {
		return subject;
	}
	
	public void setSubject(Reference2 subject) {
		this.subject = subject;
	}
	
	public DataList getEpisodeOfCare() {
		return episodeOfCare;
	}
	
	public void setEpisodeOfCare(DataList episodeOfCare) {
		this.episodeOfCare = episodeOfCare;
	}
	
	/**
	 * Creates the list on first use, so callers can add without calling setEpisodeOfCare first. If
	 * a list was set earlier, the entry is appended to that same DataList object the caller passed
	 * in.
	 */
	public void addEpisodeOfCare(Reference2 episodeOfCare) {
		if (this.episodeOfCare == null) {
			this.episodeOfCare = new DataList();
		}
		
		this.episodeOfCare.add(episodeOfCare);
	}
	
	public DataList getBasedOn() {
		return basedOn;
	}
	
	public void setBasedOn(DataList basedOn) {
		this.basedOn = basedOn;
	}
	
	public DataList getParticipant() {
		return participant;
	}
	
	public void setParticipant(DataList participant) {
		this.participant = participant;
	}
	
	public DataList getAppointment() {
		return appointment;
	}
	
	public void setAppointment(DataList appointment) {
		this.appointment = appointment;
	}
	
	public Period2 getPeriod() {
		return period;
	}
	
	public void setPeriod(Period2 period) {
		this.period = period;
	}
	
	public Duration getLength() {
		return length;
	}
	
	public void setLength(Duration length) {
		this.length = length;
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
	
	public DataList getDiagnosis() {
		return diagnosis;
	}
	
	public void setDiagnosis(DataList diagnosis) {
		this.diagnosis = diagnosis;
	}
	
	public DataList getAccount() {
		return account;
	}
	
	public void setAccount(DataList account) {
		this.account = account;
	}
	
	public Admission getHospitalization() {
		return hospitalization;
	}
	
	public void setHospitalization(Admission hospitalization) {
		this.hospitalization = hospitalization;
	}
	
	public DataList getLocation() {
		return location;
	}
	
	public void setLocation(DataList location) {
		this.location = location;
	}
	
	public Reference2 getServiceProvider() {
		return serviceProvider;
	}
	
	public void setServiceProvider(Reference2 serviceProvider) {
		this.serviceProvider = serviceProvider;
	}
	
	public Reference2 getPartOf() {
		return partOf;
	}
	
	public void setPartOf(Reference2 partOf) {
		this.partOf = partOf;
	}

}
