/*
 * Holds a medication order resource as nullable fields and moves it between a JSON object and a
 * binary stream. readJson and toJson map each field to its own JSON key after the base class has
 * handled the shared resource data. readFrom and writeTo do the same for a DataInput/DataOutput,
 * with a format-version int placed right after the base data. The binary pair must visit fields in
 * one identical order, because nothing in the stream names a field. Getters and setters expose the
 * fields directly, and two add helpers create their list on first use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;


public class MedicationRequest extends FhirResource
{
	/**
	 * writeTo emits this as an int immediately after the base class data, and readFrom reads an
	 * int back at that same position to stay aligned with the stream; the field sequence that
	 * follows is the same whatever value that int holds.
	 */
	private static final int FORMAT_VERSION = 1;
	
	/**
	 * Every field starts as null, which stands for an absent element until readJson, readFrom or a
	 * setter assigns it.
	 */
	private MedicationRequestStatus status = null;
	private CodeableConcept2 statusReason = null;
	private MedicationRequestIntent intent = null;
	/**
	 * Element lists are held in DataList. category gets CodeableConcept2 items when parsed from
	 * JSON or added through addCategory, but setCategory accepts any DataList.
	 */
	private DataList category = null;
	private String priority = null;
	/**
	 * A Boolean rather than a boolean, so null (element absent) stays distinct from false.
	 */
	private Boolean doNotPerform = null;
	/**
	 * Choice element: readJson accepts either a BooleanType or a Reference2 here, so callers must
	 * check the runtime type before casting.
	 */
	private DataType	reported = null; // boolean or reference
	/**
	 * Same choice handling as reported, with CodeableConcept2 or Reference2 as the allowed types;
	 * readFrom restores it through readObject, so its concrete type comes from whatever the stream
	 * holds.
	 */
	private DataType medication = null; // CodeableConcept or Reference
	private Reference2 subject = null;
	private Reference2 encounter = null;
	private DataList supportingInformation = null;
	/**
	 * In JSON this goes through parseDateTime and putDateTime; in binary it uses the
	 * readDataType/writeDataType pair rather than readObject/writeObject like the other single
	 * objects.
	 */
	private FuzzyDate	authoredOn = null;
	private Reference2 requester = null;	
	private Reference2 performer = null;
	private CodeableConcept2 performerType = null;
	private Reference2 recorder = null;
	private DataList reasonCode = null;
	private DataList reasonReference = null;
	private DataList instantiatesCanonical = null;
	private DataList instantiatesUri = null;
	private DataList basedOn = null;
	private Identifier3 groupIdentifier = null;
	private CodeableConcept2 courseOfTherapyType = null;
	private DataList insurance = null;
	private DataList note = null;
	private DataList dosageInstruction = null;
	private SupplyPlan dispenseRequest = null;
	private AllowedReason substitution = null;
	private Reference2 priorPrescription = null;
	private Reference2 detectedIssue = null;
	private Reference2 eventHistory = null;
	
	
	
	@Override
	public void readJson (JsonObject jObject) throws ParseException, InvalidResourceException
	{
		// The base class reads its shared fields first, so if it throws, no field of this class
		// has been touched yet.
		super.readJson(jObject);
		// status and intent are parsed into enums by class, while priority below is kept as a raw
		// string, so priority is not limited to a fixed set of values here.
		status = (MedicationRequestStatus)jObject.getEnum("status", MedicationRequestStatus.class);
		statusReason = FhirBase.parseObject(jObject, "statusReason", CodeableConcept2.class);
		intent = (MedicationRequestIntent)jObject.getEnum("intent", MedicationRequestIntent.class);
		category = FhirBase.parseObjectList(jObject, "category", CodeableConcept2.class);
		priority = jObject.getString("priority");
		doNotPerform = jObject.getBoolean("doNotPerform");
		// The permitted types for a choice are listed only here; toJson hands the held value to
		// writeChoice without any type list.
		reported = DataType.parseChoice(jObject, "reported", DataType.listOf(BooleanType.class, Reference2.class));
		medication = DataType.parseChoice(jObject, "medication", DataType.listOf(CodeableConcept2.class, Reference2.class));
		subject = FhirBase.parseObject(jObject, "subject", Reference2.class);
		encounter = FhirBase.parseObject(jObject, "encounter", Reference2.class);
		supportingInformation = FhirBase.parseObjectList(jObject, "supportingInformation", Reference2.class);
		authoredOn = jObject.parseDateTime("authoredOn");
		requester = FhirBase.parseObject(jObject, "requester", Reference2.class);
		performer = FhirBase.parseObject(jObject, "performer", Reference2.class);
		performerType = FhirBase.parseObject(jObject, "performerType", CodeableConcept2.class);
		recorder = FhirBase.parseObject(jObject, "recorder", Reference2.class);
		reasonCode = FhirBase.parseObjectList(jObject, "reasonCode", CodeableConcept2.class);
		reasonReference = FhirBase.parseObjectList(jObject, "reasonReference", Reference2.class);
		// These two are plain string lists held in a DataList, so they go through the string-list
		// helpers rather than FhirBase.parseObject.
		instantiatesCanonical = jObject.getStringList("instantiatesCanonical");
		instantiatesUri = jObject.getStringList("instantiatesUri");
		basedOn = FhirBase.parseObjectList(jObject, "basedOn", Reference2.class);
		groupIdentifier = FhirBase.parseObject(jObject, "groupIdentifier", Identifier3.class);
		courseOfTherapyType = FhirBase.parseObject(jObject, "courseOfTherapyType", CodeableConcept2.class);
		insurance = FhirBase.parseObjectList(jObject, "insurance", Reference2.class);
		note = FhirBase.parseObjectList(jObject, "note", Annotation2.class);
		dosageInstruction = FhirBase.parseObjectList(jObject, "dosageInstruction", Dosage.class);
		dispenseRequest = FhirBase.parseObject(jObject, "dispenseRequest", SupplyPlan.class);
		substitution = FhirBase.parseObject(jObject, "substitution", AllowedReason.class);
		priorPrescription = FhirBase.parseObject(jObject, "priorPrescription", Reference2.class);
		detectedIssue = FhirBase.parseObject(jObject, "detectedIssue", Reference2.class);
		eventHistory = FhirBase.parseObject(jObject, "eventHistory", Reference2.class);
	}

	@Override
	public JsonObject toJson ()
	{
		// Starts from the JSON the base class builds and adds this type's keys to it; readJson
		// fetches every key by name, so the order of these puts does not affect reading.
		JsonObject jObject = super.toJson();
		jObject.putEnum("status", status);
		jObject.putConvertible("statusReason", statusReason);
		jObject.putEnum("intent", intent);
		jObject.putConvertibleList("category", category);
		jObject.putString("priority", priority);
		jObject.putBoolean("doNotPerform", doNotPerform);
		// Choice values go through writeChoice instead of putConvertible, mirroring parseChoice in
		// readJson.
		DataType.writeChoice(jObject, "reported", reported);
		DataType.writeChoice(jObject, "medication", medication);
		jObject.putConvertible("subject", subject);
		jObject.putConvertible("encounter", encounter);
		jObject.putConvertibleList("supportingInformation", supportingInformation);
		jObject.putDateTime("authoredOn", authoredOn);
		jObject.putConvertible("requester", requester);
		jObject.putConvertible("performer", performer);
		jObject.putConvertible("performerType", performerType);
		jObject.putConvertible("recorder", recorder);
		jObject.putConvertibleList("reasonCode", reasonCode);
		jObject.putConvertibleList("reasonReference", reasonReference);
		jObject.putStringList("instantiatesCanonical", instantiatesCanonical);
		jObject.putStringList("instantiatesUri", instantiatesUri);
		jObject.putConvertibleList("basedOn", basedOn);
		jObject.putConvertible("groupIdentifier", groupIdentifier);
		jObject.putConvertible("courseOfTherapyType", courseOfTherapyType);
		jObject.putConvertibleList("insurance", insurance);
		jObject.putConvertibleList("note", note);
		jObject.putConvertibleList("dosageInstruction", dosageInstruction);
		jObject.putConvertible("dispenseRequest", dispenseRequest);
		jObject.putConvertible("substitution", substitution);
		jObject.putConvertible("priorPrescription", priorPrescription);
		jObject.putConvertible("detectedIssue", detectedIssue);
		jObject.putConvertible("eventHistory", eventHistory);
		return jObject;
	}

	@Override
	public void readFrom (DataInput ds) throws IOException
	{
		// Binary layout is the base class data, then the version int, then every field below in
		// this exact order. No field is labelled in the stream, so any reorder, insert or removal
		// here must be made identically in writeTo, or every later field is read from the wrong
		// bytes.
		super.readFrom(ds);
		// The value is discarded; the read only steps past the int that writeTo places here.
		ds.readInt(); // format version
		status = (MedicationRequestStatus)readOptionalEnum(ds, MedicationRequestStatus.class);
		// readObject's result is cast to the field type, so if the stream holds a different type
		// at this position the cast throws ClassCastException.
		statusReason = (CodeableConcept2)readObject(ds);
		intent = (MedicationRequestIntent)readOptionalEnum(ds, MedicationRequestIntent.class);
		category = readObjectList(ds);
		priority = readOptionalString(ds);
		doNotPerform = readOptionalBoolean(ds);
		reported = (DataType)readObject(ds);
		medication = (DataType)readObject(ds);
		subject = (Reference2)readObject(ds);
		encounter = (Reference2)readObject(ds);
		supportingInformation = readObjectList(ds);
		// readDataType's result is assigned to a FuzzyDate, matching the writeDataType call at the
		// same position in writeTo.
		authoredOn = readDataType(ds);
		requester = (Reference2)readObject(ds);
		performer = (Reference2)readObject(ds);
		performerType = (CodeableConcept2)readObject(ds);
		recorder = (Reference2)readObject(ds);
		reasonCode = readObjectList(ds);
		reasonReference = readObjectList(ds);
		// The two string lists are read with readStringList, matching writeStringList in writeTo,
		// not with readObjectList.
		instantiatesCanonical = readStringList(ds);
		instantiatesUri = readStringList(ds);
		basedOn = readObjectList(ds);
		groupIdentifier = (Identifier3)readObject(ds);
		courseOfTherapyType = (CodeableConcept2)readObject(ds);
		insurance = readObjectList(ds);
		note = readObjectList(ds);
		dosageInstruction = readObjectList(ds);
		dispenseRequest = (SupplyPlan)readObject(ds);
		substitution = (AllowedReason)readObject(ds);
		priorPrescription = (Reference2)readObject(ds);
		detectedIssue = (Reference2)readObject(ds);
		eventHistory = (Reference2)readObject(ds);
	}

	@Override
	public void writeTo (DataOutput dos) throws IOException
	{
		super.writeTo(dos);
		// FORMAT_VERSION goes after the base data, exactly where readFrom reads its int.
		dos.writeInt(FORMAT_VERSION);
		// Each writer here pairs with the reader at the same position in readFrom, for example
		// writeOptionalEnum with readOptionalEnum and writeObjectList with readObjectList.
		writeOptionalEnum(dos, status);
		writeObject(dos, statusReason);
		writeOptionalEnum(dos, intent);
		writeObjectList(dos, category);
		writeOptionalString(dos, priority);
		writeOptionalBoolean(dos, doNotPerform);
		writeObject(dos, reported);
		writeObject(dos, medication);
		writeObject(dos, subject);
		writeObject(dos, encounter);
		writeObjectList(dos, supportingInformation);
		writeDataType(dos, authoredOn);
		writeObject(dos, requester);
		writeObject(dos, performer);
		writeObject(dos, performerType);
		writeObject(dos, recorder);
		writeObjectList(dos, reasonCode);
		writeObjectList(dos, reasonReference);
		writeStringList(dos, instantiatesCanonical);
		writeStringList(dos, instantiatesUri);
		writeObjectList(dos, basedOn);
		writeObject(dos, groupIdentifier);
		writeObject(dos, courseOfTherapyType);
		writeObjectList(dos, insurance);
		writeObjectList(dos, note);
		writeObjectList(dos, dosageInstruction);
		writeObject(dos, dispenseRequest);
		writeObject(dos, substitution);
		writeObject(dos, priorPrescription);
		writeObject(dos, detectedIssue);
		writeObject(dos, eventHistory);
	}
	
	@Override
	public String getResourceTypeName ()
	{
		return "MedicationRequest";
	}
	public MedicationRequestStatus getStatus ()
	{
		return status;
	}
	public void setStatus (MedicationRequestStatus status)
	{
		this.status = status;
	}
	public CodeableConcept2 getStatusReason ()
	{
		return statusReason;
	}
	public void setStatusReason (CodeableConcept2 statusReason)
	{
		this.statusReason = statusReason;
	}
	public MedicationRequestIntent getIntent ()
	{
		return intent;
	}
	public void setIntent (MedicationRequestIntent intent)
	{
		this.intent = intent;
	}
	/**
	 * Returns the held list itself rather than a copy, so adding to it changes this resource; it
	 * is null until it is set, parsed or first added to.
	 */
	public DataList getCategory ()
	{
		return category;
	}
	public void setCategory (DataList category)
	{
		this.category = category;
	}
	/**
	 * Creates the list on first use so callers need not check for null; the argument, null
	 * included, is passed straight to DataList.add.
	 */
	public void addCategory (CodeableConcept2 category)
	{
		if (this.category == null)
			this.category = new DataList();
		this.category.add(category);
	}
	public String getPriority ()
	{
		return priority;
	}
	public void setPriority (String priority)
	{
		this.priority = priority;
	}
	public Boolean getDoNotPerform ()
	{
		return doNotPerform;
	}
	public void setDoNotPerform (Boolean doNotPerform)
	{
		this.doNotPerform = doNotPerform;
	}
	public DataType getReported ()
	{
		return reported;
	}
	public void setReported (DataType reported)
	{
		this.reported = reported;
	}
	public DataType getMedication ()
	{
		return medication;
	}
	public void setMedication (DataType medication)
	{
		this.medication = medication;
	}
	public Reference2 getSubject ()
	{
		return subject;
	}
	public void setSubject (Reference2 subject)
	{
		this.subject = subject;
	}
	public Reference2 getEncounter ()
	{
		return encounter;
	}
	public void setEncounter (Reference2 encounter)
	{
		this.encounter = encounter;
	}
	public DataList getSupportingInformation ()
	{
		return supportingInformation;
	}
	public void setSupportingInformation (DataList supportingInformation)
	{
		this.supportingInformation = supportingInformation;
	}
	public FuzzyDate getAuthoredOn ()
	{
		return authoredOn;
	}
	public void setAuthoredOn (FuzzyDate authoredOn)
	{
		this.authoredOn = authoredOn;
	}
	public Reference2 getRequester ()
	{
		return requester;
	}
	public void setRequester (Reference2 requester)
	{
		this.requester = requester;
	}
	public Reference2 getPerformer ()
	{
		return performer;
	}
	public void setPerformer (Reference2 performer)
	{
		this.performer = performer;
	}
	public CodeableConcept2 getPerformerType ()
	{
		return performerType;
	}
	public void setPerformerType (CodeableConcept2 performerType)
	{
		this.performerType = performerType;
	}
	public Reference2 getRecorder ()
	{
		return recorder;
	}
	public void setRecorder (Reference2 recorder)
	{
		this.recorder = recorder;
	}
	public DataList getReasonCode ()
	{
		return reasonCode;
	}
	public void setReasonCode (DataList reasonCode)
	{
		this.reasonCode = reasonCode;
	}
	public DataList getReasonReference ()
	{
		return reasonReference;
	}
	public void setReasonReference (DataList reasonReference)
	{
		this.reasonReference = reasonReference;
	}
	/**
	 * readJson and readFrom fill this list with plain strings, and toJson and writeTo emit it
	 * through the string-list writers.
	 */
	public DataList getInstantiatesCanonical ()
	{
		return instantiatesCanonical;
	}
	public void setInstantiatesCanonical (DataList instantiatesCanonical)
	{
		this.instantiatesCanonical = instantiatesCanonical;
	}
	public DataList getInstantiatesUri ()
	{
		return instantiatesUri;
	}
	public void setInstantiatesUri (DataList instantiatesUri)
	{
		this.instantiatesUri = instantiatesUri;
	}
	public DataList getBasedOn ()
	{
		return basedOn;
	}
	public void setBasedOn (DataList basedOn)
	{
		this.basedOn = basedOn;
	}
	public Identifier3 getGroupIdentifier ()
	{
		return groupIdentifier;
	}
	public void setGroupIdentifier (Identifier3 groupIdentifier)
	{
		this.groupIdentifier = groupIdentifier;
	}
	public CodeableConcept2 getCourseOfTherapyType ()
	{
		return courseOfTherapyType;
	}
	public void setCourseOfTherapyType (CodeableConcept2 courseOfTherapyType)
	{
		this.courseOfTherapyType = courseOfTherapyType;
	}
	public DataList getInsurance ()
	{
		return insurance;
	}
	public void setInsurance (DataList insurance)
	{
		this.insurance = insurance;
	}
	public DataList getNote ()
	{
		return note;
	}
	public void setNote (DataList note)
	{
		this.note = note;
	}
	public DataList getDosageInstruction ()
	{
		return dosageInstruction;
	}
	public void setDosageInstruction (DataList dosageInstruction)
	{
		this.dosageInstruction = dosageInstruction;
	}
	/**
	 * Uses the same lazy creation as addCategory; setDosageInstruction(null) followed by this call
	 * starts a new one-element list.
	 */
	public void addDosageInstruction (Dosage dosageInstruction)
	{
		if (this.dosageInstruction == null)
			this.dosageInstruction = new DataList();
		this.dosageInstruction.add(dosageInstruction);
	}
	public SupplyPlan getDispenseRequest ()
	{
		return dispenseRequest;
	}
	public void setDispenseRequest (SupplyPlan dispenseRequest)
	{
		this.dispenseRequest = dispenseRequest;
	}
	public AllowedReason getSubstitution ()
	{
		return substitution;
	}
	public void setSubstitution (AllowedReason substitution)
	{
		this.substitution = substitution;
	}
	public Reference2 getPriorPrescription ()
	{
		return priorPrescription;
	}
	public void setPriorPrescription (Reference2 priorPrescription)
	{
		this.priorPrescription = priorPrescription;
	}
	public Reference2 getDetectedIssue ()
	{
		return detectedIssue;
	}
	public void setDetectedIssue (Reference2 detectedIssue)
	{
		this.detectedIssue = detectedIssue;
	}
	public Reference2 getEventHistory ()
	{
		return eventHistory;
	}
	public void setEventHistory (Reference2 eventHistory)
	{
		this.eventHistory = eventHistory;
	}
	/**
	 * Exercises only writing: it serializes an empty instance, then the same instance once for
	 * every status/intent pair. With, say, 3 statuses and 4 intents, toBytes runs 1 + 12 = 13
	 * times. The byte results are ignored, so the test passes as long as no call throws.
	 */
	public static void selfTest () throws ParseException, InvalidResourceException, JsonException, IOException
	{
		Log.info("**** Testing Medication Request - Empty ****");
		MedicationRequest mr = new MedicationRequest();
		FhirObject.toBytes(mr);
		Log.info("**** Not testing Medication Request - Populated - not written yet ****");
		// The same mr is reused, so each pass overwrites the status and intent from the previous
		// one and every other field stays null.
		for (MedicationRequestStatus s : MedicationRequestStatus.values())
			for (MedicationRequestIntent i : MedicationRequestIntent.values())
			{
				mr.setStatus(s);
				mr.setIntent(i);
				FhirObject.toBytes(mr);
			}
	}
}
