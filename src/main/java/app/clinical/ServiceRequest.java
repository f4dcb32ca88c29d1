package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * A ServiceRequest resource. Every field may be null, meaning the element is absent. List fields
 * stay null rather than empty until a list is set or an item is added.
 */
public class ServiceRequest extends FhirResource
{
   /** The version of the binary format. Must be incremented when the format changes. */
   private static final int VERSION = 1;
   
   /** Canonical URLs of definitions that this service request adheres to. */
   private DataList instantiatesCanonical = null;
   
   /** URLs of definitions that this service request adheres to. */
   private DataList instantiatesUri = null;

   /** Plans/proposals/orders fulfilled by this request. */
   private DataList basedOn = null;
   
   /** The requests that this request takes the place of. */
   private DataList replaces = null;
   
   /** An identifier shared by requests that were authorized together. */
   private Identifier requisition = null;
   
   /** The status of the order. */
   private RequestStatus status = null;
   
   /** Whether the request is a proposal, plan, directive or other ServiceRequest. */
   private RequestIntent intent = null;
   
   /** Codes that classify the service (CodeableConcept). */
   private DataList category = null;
   
   /** The urgency of the service being requested. */
   private RequestPriority priority = null;
   
   /** If true, the service is requested not to be performed. */
   private Boolean doNotPerform = null;
   
   /** A code that identifies the service that has been requested. */
   private CodeableConcept code = null;
   
   /** Additional details and instructions (CodeableConcept) about how the 
    * services are to be delivered. */
   private DataList orderDetail = null;
   
   /** An amount of service being requested. */
   private DataType quantity = null;
   
   /** On whom or on which group of people should the service be done. */
   private Reference2 subject = null;
   
   /** An encounter between a patient and practitioner, in which the request was activated. */
   private Reference2 encounter = null;
   
   /** The date, period or timing when the service should occur, or has occurred. */
   private DataType occurrence = null;
   
   /** A boolean or CodeableConcept describing the pre-condition for 
    * performing the service. */
   private DataType asNeeded = null;
   
   /** The date on which the request was initially authored. */
   private FuzzyDate authoredOn = null;
   
   /** The party who initiated the request. */
   private Reference2 requester = null;
   
   /** The type of provider responsible for performing this order. */
   private CodeableConcept performerType = null;
   
   /** References to the requested performers. */
   private DataList performer = null;

   /** Codes (CodeableConcept) of the requested locations. */
   private DataList locationCode = null;
   
   /** References to the requested locations. */
   private DataList locationReference = null;

   /** Codes (CodeableConcept) describing why the service is requested. */
   private DataList reasonCode = null;
   
   /** References explaining why the service is requested. */
   private DataList reasonReference = null;

   /** References to associated insurance. */
   private DataList insurance = null;
   
   /** References to additional supporting information. */
   private DataList supportingInfo = null;

   /** References to the specimens to be used for the request. */
   private DataList specimen = null;

   /** Anatomic locations (CodeableConcept) where the procedure should be performed. */
   private DataList bodySite = null;
   
   /** Notes and comments (Annotation) about the service request. */
   private DataList note = null;

   /** Instructions for the patient. */
   private String patientInstruction = null;
   
   /** Key events in the history of the request. */
   private DataList relevantHistory = null;

   /**
    * This is the FHIR resource type name, not the Java class name.
    */
   @Override

   public String getResourceTypeName()
   {
      return "ServiceRequest";
   }
   @Override
   public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
   {
      // The inherited elements are read before the elements of this class.
      super.fromJsonTree(json);

      // The two instantiates lists hold plain strings, not parsed objects. That is why they are
      // written with putStringList and stored with the string list helpers.
      this.instantiatesCanonical = json.getArray("instantiatesCanonical");
      this.instantiatesUri = json.getArray("instantiatesUri");
      this.basedOn = FhirBase.parseList(json, "basedOn", Reference2.class);
      this.replaces = FhirBase.parseList(json, "replaces", Reference2.class);
      this.requisition = FhirBase.parseObject(json, "requisition", Identifier.class);
      // The coded elements are parsed into their enum types. The enum class passed must match the
      // cast, or the cast fails.
      this.status = (RequestStatus)json.getEnumSafe("status", RequestStatus.class);
      this.intent = (RequestIntent)json.getEnumSafe("intent", RequestIntent.class);
      this.category = FhirBase.parseList(json, "category", CodeableConcept.class);
      this.priority = (RequestPriority)json.getEnumSafe("priority", RequestPriority.class);
      this.doNotPerform = json.getBoolean("doNotPerform");
      this.code = FhirBase.parseObject(json, "code", CodeableConcept.class);
      this.orderDetail = FhirBase.parseList(json, "orderDetail", CodeableConcept.class);
      // For a choice element the list names the types allowed under that element. quantity accepts
      // only Quantity.
      this.quantity = DataType.parseChoice(json, "quantity", DataType.listOf(Quantity.class));
      this.subject = FhirBase.parseObject(json, "subject", Reference2.class);
      this.encounter = FhirBase.parseObject(json, "encounter", Reference2.class);
      // occurrence may be a DateTime, a Period or a Timing. The field is typed as DataType, so a
      // caller has to check the concrete type before using it.
      this.occurrence = DataType.parseChoice(json, "occurrence", DataType.listOf(DateTimeType.class, Period2.class, Timing.class));
      // asNeeded is either a BooleanType or a CodeableConcept, never a plain Boolean.
      this.asNeeded = DataType.parseChoice(json, "asNeeded", DataType.listOf(BooleanType.class, CodeableConcept.class));
      // authoredOn is a single DateTime2, not a choice element, so it has its own parse and put
      // helpers.
      this.authoredOn = json.parseDateTime("authoredOn"); 
      this.requester = FhirBase.parseObject(json, "requester", Reference2.class);
      this.performerType = FhirBase.parseObject(json, "performerType", CodeableConcept.class);
      this.performer = FhirBase.parseList(json, "performer", Reference2.class);
      this.locationCode = FhirBase.parseList(json, "locationCode", CodeableConcept.class); 
      this.locationReference = FhirBase.parseList(json, "locationReference", Reference2.class); 
      this.reasonCode = FhirBase.parseList(json, "reasonCode", CodeableConcept.class);
      this.reasonReference = FhirBase.parseList(json, "reasonReference", Reference2.class); 
      this.insurance = FhirBase.parseList(json, "insurance", Reference2.class);
      this.supportingInfo = FhirBase.parseList(json, "supportingInfo", Reference2.class);
      this.specimen = FhirBase.parseList(json, "specimen", Reference2.class);
      this.bodySite = FhirBase.parseList(json, "bodySite", CodeableConcept.class);
      this.note = FhirBase.parseList(json, "note", Annotation.class);
      this.patientInstruction = json.getString("patientInstruction");
      this.relevantHistory = FhirBase.parseList(json, "relevantHistory", Reference2.class);
   }
      
   @Override
   public JsonObject toJsonValue()
   {
      // Starting from the superclass object puts the inherited elements in the same JSON object.
      final JsonObject json = super.toJsonValue();

      // Written as a string list to mirror getArray in fromJsonTree.
      json.putStringList("instantiatesCanonical", this.instantiatesCanonical);
      json.putStringList("instantiatesUri", this.instantiatesUri);
      json.putConvertibleList("basedOn", this.basedOn);
      json.putConvertibleList("replaces", this.replaces);
      json.putValue("requisition", this.requisition);
      // Enums are written through putSerialized, the counterpart of getEnumSafe when reading.
      json.putSerialized("status", this.status);
      json.putSerialized("intent", this.intent);
      json.putConvertibleList("category", this.category);
      json.putSerialized("priority", this.priority);
      // Only a non-null flag is written, so an absent doNotPerform does not come back as false.
      json.putBooleanIfSet("doNotPerform", this.doNotPerform);
      json.putValue("code", this.code);
      json.putConvertibleList("orderDetail", this.orderDetail);
      // Choice elements go through writeChoice, the counterpart of parseChoice, rather than
      // putValue.
      DataType.writeChoice(json, "quantity", this.quantity);
      json.putValue("subject", this.subject);
      json.putValue("encounter", this.encounter);
      DataType.writeChoice(json, "occurrence", this.occurrence);
      DataType.writeChoice(json, "asNeeded", this.asNeeded);
      json.putDateTime("authoredOn", this.authoredOn);
      json.putValue("requester", this.requester);
      json.putValue("performerType", this.performerType);
      json.putConvertibleList("performer", this.performer);
      json.putConvertibleList("locationCode", this.locationCode);
      json.putConvertibleList("locationReference", this.locationReference);
      json.putConvertibleList("reasonCode", this.reasonCode);
      json.putConvertibleList("reasonReference", this.reasonReference);
      json.putConvertibleList("insurance", this.insurance);
      json.putConvertibleList("supportingInfo", this.supportingInfo);
      json.putConvertibleList("specimen", this.specimen);
      json.putConvertibleList("bodySite", this.bodySite);
      json.putConvertibleList("note", this.note);
      json.putStringIfNotEmpty("patientInstruction", this.patientInstruction);
      json.putConvertibleList("relevantHistory", this.relevantHistory);

      return (json);
   }
      
   /**
    * Reads the fields in exactly the order writeFields writes them. A change to one method must be
    * made in the other and must bump VERSION.
    */
   @Override
   public void readFields(final DataInput dataIn) throws IOException
   {
      // The superclass fields come first in the stream, so this call must stay ahead of the
      // version number.
      super.readFields(dataIn);
      
      // The version number is consumed so the fields below line up. Its value is not acted on
      // here.
      dataIn.readInt();

      // String lists use the string list reader, matching writeStringList. Reading them as object
      // lists would misalign every later field.
      this.instantiatesCanonical = this.readStringList(dataIn);
      this.instantiatesUri = this.readStringList(dataIn);
      this.basedOn = this.readObjectList(dataIn);
      this.replaces = this.readObjectList(dataIn);
      this.requisition = (Identifier)this.readObject(dataIn);
      // Each enum is read as optional, so a null written by writeOptionalEnum comes back as null.
      this.status =  (RequestStatus)readOptionalEnum(dataIn, RequestStatus.class);
      this.intent =  (RequestIntent)readOptionalEnum(dataIn, RequestIntent.class);
      this.category = this.readObjectList(dataIn);
      this.priority =  (RequestPriority)readOptionalEnum(dataIn, RequestPriority.class);
      // A null doNotPerform round trips as null, not false.
      this.doNotPerform = readOptionalBoolean(dataIn); 
      this.code = (CodeableConcept)this.readObject(dataIn);
      this.orderDetail = this.readObjectList(dataIn);
      // Choice elements were written as whole objects. They are read back as DataType, and the
      // cast does not narrow them to one choice type.
      this.quantity = (DataType)this.readObject(dataIn);
      this.subject = (Reference2)this.readObject(dataIn);
      this.encounter = (Reference2)this.readObject(dataIn);
      this.occurrence = (DataType)this.readObject(dataIn);
      this.asNeeded = (DataType)this.readObject(dataIn);
      // authoredOn is paired with writeDataType, not writeObject, and the two must stay matched.
      this.authoredOn = this.readDataType(dataIn);
      this.requester = (Reference2)this.readObject(dataIn);
      this.performerType = (CodeableConcept)this.readObject(dataIn);
      this.performer = this.readObjectList(dataIn);
      this.locationCode = this.readObjectList(dataIn);
      this.locationReference = this.readObjectList(dataIn);
      this.reasonCode = this.readObjectList(dataIn);
      this.reasonReference = this.readObjectList(dataIn);
      this.insurance = this.readObjectList(dataIn);
      this.supportingInfo = this.readObjectList(dataIn);
      this.specimen = this.readObjectList(dataIn);
      this.bodySite = this.readObjectList(dataIn);
      this.note = this.readObjectList(dataIn);
      this.patientInstruction = readOptionalString(dataIn);
      // relevantHistory must stay the last field both here and in writeFields.
      this.relevantHistory = this.readObjectList(dataIn);
   }
      
   /**
    * Serialize the fields of this object to out.
    *
    * @param dataOut DataOuput to serialize this object into.
    * @throws IOException Signals that an I/O exception has occurred.
    */
   @Override
   public void writeFields(final DataOutput dataOut) throws IOException
   {
      // The layout is the superclass fields, then VERSION, then each field in the order the fields
      // are declared in this class.
      super.writeFields(dataOut);

      // Bump VERSION whenever a field below is added, removed or reordered, since bytes written
      // under the old layout will no longer line up.
      dataOut.writeInt(VERSION);
      this.writeStringList(dataOut, this.instantiatesCanonical);
      this.writeStringList(dataOut, this.instantiatesUri);
      this.writeObjectList(dataOut, this.basedOn);
      this.writeObjectList(dataOut, this.replaces);
      this.writeObject(dataOut, this.requisition);
      // Null enums, Booleans and strings go through the optional writers so that readFields can
      // restore null.
      this.writeOptionalEnum(dataOut, this.status);
      this.writeOptionalEnum(dataOut, this.intent);
      this.writeObjectList(dataOut, this.category);
      this.writeOptionalEnum(dataOut, this.priority);
      this.writeOptionalBoolean(dataOut, this.doNotPerform);
      this.writeObject(dataOut, this.code);
      this.writeObjectList(dataOut, this.orderDetail);
      // quantity, occurrence and asNeeded are written as whole objects because their concrete type
      // varies.
      this.writeObject(dataOut, this.quantity);
      this.writeObject(dataOut, this.subject);
      this.writeObject(dataOut, this.encounter);
      this.writeObject(dataOut, this.occurrence);
      this.writeObject(dataOut, this.asNeeded);
      this.writeDataType(dataOut, this.authoredOn);
      this.writeObject(dataOut, this.requester);
      this.writeObject(dataOut, this.performerType);
      this.writeObjectList(dataOut, this.performer);
      this.writeObjectList(dataOut, this.locationCode);
      this.writeObjectList(dataOut, this.locationReference);
      this.writeObjectList(dataOut, this.reasonCode);
      this.writeObjectList(dataOut, this.reasonReference);
      this.writeObjectList(dataOut, this.insurance);
      this.writeObjectList(dataOut, this.supportingInfo);
      this.writeObjectList(dataOut, this.specimen);
      this.writeObjectList(dataOut, this.bodySite);
      this.writeObjectList(dataOut, this.note);
      this.writeOptionalString(dataOut, this.patientInstruction);
      this.writeObjectList(dataOut, this.relevantHistory);
  }
      
   /** The getters and setters. */
   
   
    /**
    * @return the instantiatesCanonical
    */
   public DataList getInstantiatesCanonical()
   {
      // The list itself is returned, not a copy, so changes made by the caller change this
      // request. The same holds for every list getter here.
      return (instantiatesCanonical);
   }

   /**
    * @param instantiatesCanonical the instantiatesCanonical to set
    */
   public void setInstantiatesCanonical(DataList instantiatesCanonical)
   {
      // The list is stored as given. Passing null removes the element.
      this.instantiatesCanonical = instantiatesCanonical;
   }

   /**
    * @return the instantiatesUri
    */
   public DataList getInstantiatesUri()
   {
      return (instantiatesUri);
   }

   /**
    * @param instantiatesUri the instantiatesUri to set
    */
   public void setInstantiatesUri(DataList instantiatesUri)
   {
      this.instantiatesUri = instantiatesUri;
   }

   /**
    * @return the basedOn
    */
   public DataList getBasedOn()
   {
      return (basedOn);
   }

   /**
    * @param basedOn the basedOn to set
    */
   public void setBasedOn(DataList basedOn)
   {
      this.basedOn = basedOn;
   }   
   /** Adds an individual basedOn to the collection creating it necessary.
    * @param value the definition.
    */
   public void addBasedOn(Reference2 value)
   {
      // The list is created on first use, so basedOn stays null until something is added. Only
      // basedOn, category, performer and note have add methods. The other lists must be set whole.
      if (null == this.basedOn)
      {
         this.basedOn = new DataList();
      }
      this.basedOn.add(value);
   }

   /**
    * @return the replaces
    */
   public DataList getReplaces()
   {
      return (replaces);
   }

   /**
    * @param replaces the replaces to set
    */
   public void setReplaces(DataList replaces)
   {
      this.replaces = replaces;
   }

   /**
    * @return the requisition
    */
   public Identifier getRequisition()
   {
      return (requisition);
   }

   /**
    * @param requisition the requisition to set
    */
   public void setRequisition(Identifier requisition)
   {
      this.requisition = requisition;
   }

   /**
    * @return the status
    */
   public RequestStatus getStatus()
   {
      return (status);
   }

   /**
    * @param status the status to set
    */
   public void setStatus(RequestStatus status)
   {
      this.status = status;
   }

   /**
    * @return the intent
    */
   public RequestIntent getIntent()
   {
      return (intent);
   }

   /**
    * @param intent the intent to set
    */
   public void setIntent(RequestIntent intent)
   {
      this.intent = intent;
   }

   /**
    * @return the category
    */
   public DataList getCategory()
   {
      return (category);
   }

   /**
    * @param category the category to set
    */
   public void setCategory(DataList category)
   {
      this.category = category;
   }
   
   /** Adds an individual category to the collection creating it necessary.
    * @param value the definition.
    */
   public void addCategory(CodeableConcept value)
   {
      // Same lazy creation as addBasedOn. The list holds CodeableConcept objects.
      if (null == this.category)
      {
         this.category = new DataList();
      }
      this.category.add(value);
   }

   /**
    * @return the priority
    */
   public RequestPriority getPriority()
   {
      return (priority);
   }

   /**
    * @param priority the priority to set
    */
   public void setPriority(RequestPriority priority)
   {
      this.priority = priority;
   }

   /**
    * @return the doNotPerform
    */
   public Boolean getDoNotPerform()
   {
      return (doNotPerform);
   }

   /**
    * @param doNotPerform the doNotPerform to set
    */
   public void setDoNotPerform(Boolean doNotPerform)
   {
      this.doNotPerform = doNotPerform;
   }

   /**
    * @return the code
    */
   public CodeableConcept getCode()
   {
      return (code);
   }

   /**
    * @param code the code to set
    */
   public void setCode(CodeableConcept code)
   {
      this.code = code;
   }

   /**
    * @return the orderDetail
    */
   public DataList getOrderDetail()
   {
      return (orderDetail);
   }

   /**
    * @param orderDetail the orderDetail to set
    */
   public void setOrderDetail(DataList orderDetail)
   {
      this.orderDetail = orderDetail;
   }

   /**
    * @return the quantity
    */
   public DataType getQuantity()
   {
      return (quantity);
   }

   /**
    * @param quantity the quantity to set
    */
   public void setQuantity(DataType quantity)
   {
      // Any DataType is accepted here, though fromJsonTree only produces a Quantity.
      this.quantity = quantity;
   }

   /**
    * @return the subject
    */
   public Reference2 getSubject()
   {
      return (subject);
   }

   /**
    * @param subject the subject to set
    */
   public void setSubject(Reference2 subject)
   {
      this.subject = subject;
   }

   /**
    * @return the encounter
    */
   public Reference2 getEncounter()
   {
      return (encounter);
   }

   /**
    * @param encounter the encounter to set
    */
   public void setEncounter(Reference2 encounter)
   {
      this.encounter = encounter;
   }

   /**
    * @return the occurrence
    */
   public DataType getOccurrence()
   {
      return (occurrence);
   }

   /**
    * @param occurrence the occurrence to set
    */
   public void setOccurrence(DataType occurrence)
   {
      // Any DataType is accepted here, though fromJsonTree only produces a DateTime, Period or
      // Timing.
      this.occurrence = occurrence;
   }

   /**
    * @return the asNeeded
    */
   public DataType getAsNeeded()
   {
      return (asNeeded);
   }

   /**
    * @param asNeeded the asNeeded to set
    */
   public void setAsNeeded(DataType asNeeded)
   {
      // Any DataType is accepted here, though fromJsonTree only produces a BooleanType or
      // CodeableConcept.
      this.asNeeded = asNeeded;
   }

   /**
    * @return the authoredOn
    */
   public FuzzyDate getAuthoredOn()
   {
      return (authoredOn);
   }

   /**
    * @param authoredOn the authoredOn to set
    */
   public void setAuthoredOn(FuzzyDate authoredOn)
   {
      this.authoredOn = authoredOn;
   }

   /**
    * @return the requester
    */
   public Reference2 getRequester()
   {
      return (requester);
   }

   /**
    * @param requester the requester to set
    */
   public void setRequester(Reference2 requester)
   {
      this.requester = requester;
   }

   /**
    * @return the performerType
    */
   public CodeableConcept getPerformerType()
   {
      return (performerType);
   }

   /**
    * @param performerType the performerType to set
    */
   public void setPerformerType(CodeableConcept performerType)
   {
      this.performerType = performerType;
   }

   /**
    * @return the performer
    */
   public DataList getPerformer()
   {
      return (performer);
   }

   /**
    * @param performer the performer to set
    */
   public void setPerformer(DataList performer)
   {
      this.performer = performer;
   }
   
   /** Adds an individual performer to the collection creating it necessary.
    * @param value the definition.
    */
   public void addPerformer(Reference2 value)
   {
      // Same lazy creation as addBasedOn. The list holds Reference2 objects.
      if (null == this.performer)
      {
         this.performer = new DataList();
      }
      this.performer.add(value);
   }

   /**
    * @return the locationCode
    */
   public DataList getLocationCode()
   {
      return (locationCode);
   }

   /**
    * @param locationCode the locationCode to set
    */
   public void setLocationCode(DataList locationCode)
   {
      this.locationCode = locationCode;
   }

   /**
    * @return the locationReference
    */
   public DataList getLocationReference()
   {
      return (locationReference);
   }

   /**
    * @param locationReference the locationReference to set
    */
   public void setLocationReference(DataList locationReference)
   {
      this.locationReference = locationReference;
   }

   /**
    * @return the reasonCode
    */
   public DataList getReasonCode()
   {
      return (reasonCode);
   }

   /**
    * @param reasonCode the reasonCode to set
    */
   public void setReasonCode(DataList reasonCode)
   {
      this.reasonCode = reasonCode;
   }

   /**
    * @return the reasonReference
    */
   public DataList getReasonReference()
   {
      return (reasonReference);
   }

   /**
    * @param reasonReference the reasonReference to set
    */
   public void setReasonReference(DataList reasonReference)
   {
      this.reasonReference = reasonReference;
   }

   /**
    * @return the insurance
    */
   public DataList getInsurance()
   {
      return (insurance);
   }

   /**
    * @param insurance the insurance to set
    */
   public void setInsurance(DataList insurance)
   {
      this.insurance = insurance;
   }

   /**
    * @return the supportingInfo
    */
   public DataList getSupportingInfo()
   {
      return (supportingInfo);
   }

   /**
    * @param supportingInfo the supportingInfo to set
    */
   public void setSupportingInfo(DataList supportingInfo)
   {
      this.supportingInfo = supportingInfo;
   }

   /**
    * @return the specimen
    */
   public DataList getSpecimen()
   {
      return (specimen);
   }

   /**
    * @param specimen the specimen to set
    */
   public void setSpecimen(DataList specimen)
   {
      this.specimen = specimen;
   }

   /**
    * @return the bodySite
    */
   public DataList getBodySite()
   {
      return (bodySite);
   }

   /**
    * @param bodySite the bodySite to set
    */
   public void setBodySite(DataList bodySite)
   {
      this.bodySite = bodySite;
   }

   /**
    * @return the note
    */
   public DataList getNote()
   {
      return (note);
   }

   /**
    * @param note the note to set
    */
   public void setNote(DataList note)
   {
      this.note = note;
   }
   
   /** Adds an individual note to the collection creating it necessary.
    * @param value the note.
    */
   public void addNote(Annotation value)
   {
      // Same lazy creation as addBasedOn. The list holds Annotation objects.
      if (null == this.note)
      {
         this.note = new DataList();
      }
      this.note.add(value);
   }

   /**
    * @return the patientInstruction
    */
   public String getPatientInstruction()
   {
      return (patientInstruction);
   }

   /**
    * @param patientInstruction the patientInstruction to set
    */
   public void setPatientInstruction(String patientInstruction)
   {
      this.patientInstruction = patientInstruction;
   }

   /**
    * @return the relevantHistory
    */
   public DataList getRelevantHistory()
   {
      return (relevantHistory);
   }

   /**
    * @param relevantHistory the relevantHistory to set
    */
   public void setRelevantHistory(DataList relevantHistory)
   {
      this.relevantHistory = relevantHistory;
   }

} // class ServiceRequest
