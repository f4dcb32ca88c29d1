package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Condition:
 * This class represents a disease, illness or injury with which the patient has been diagnosed.
 */
public class Condition extends FhirResource {
   private static final int FORMAT_VERSION = 1;  // Version of the binary format for FHIR resources 

   /**
    * clinicalStatus and verificationStatus are CodeableConcept2 objects, not plain code strings,
    * in both JSON and binary.
    */
   private CodeableConcept2 clinicalStatus;   // active | recurrence | inactive | remission | resolved
   private CodeableConcept2 verificationStatus; // confirmed | differential | provisional | refuted | entered-in-error
   private DataList category;                 // 0..* Categories for the Condition
   private CodeableConcept2 severity;         // Subjective severity of Condition
   private CodeableConcept2 code;             // Identification of the Condition
   private DataList bodySite;                 // 0..* Anatomical location, if relevant
   /**
    * subject is marked required ("1.."), but nothing in this class enforces it.
    */
   private Reference2 subject;                // 1..  Who has the Condition? - Reference(Patient|Group)
   private Reference2 encounter;              // 0..  Encounter created as part of
   /**
    * onset and abatement are choice elements. The declared type is only DataType, so callers must
    * check the concrete class (DateTimeType, StringType or Period2 when loaded from JSON).
    */
   private DataType onset;                    // 0..  Estimated or actual date,  date-time, or age: DateTimeType or StringType or Period
   private DataType abatement;                // 0..  When Condition resolved: DateTimeType or StringType or Period
   private FuzzyDate recordedDate;            // 0..  Date Condition first recorded in the patient's record
   private Reference2 recorder;               // 0..  Who recorded the Condition - Reference(Practitioner|PractitionerRole)
   private Reference2 asserter;               // 0..  Person who asserts this Condition - Reference(Practitioner|PractitionerRole|Patient|RelatedPerson)
   private DataList stage;                    // 0..* SummaryAssessment
   private DataList evidence;                 // 0..* CodedDetail
   private DataList note;                     // 0..* Additional information about the Condition  - Annotation2
   
   /**
    * Default constructor
    */
   public Condition() {
      // Every field starts as null, meaning absent, which is also Java's default.
      clinicalStatus = null;
      verificationStatus = null;
      category = null;
      severity = null;
      code = null;
      bodySite = null;
      subject = null;
      encounter = null;
      onset = null;
      abatement = null;
      recordedDate = null;
      recorder = null;
      asserter = null;
      stage = null;
      evidence = null;
      note = null;  
   }

   @Override
   public String getResourceTypeName() {
      return "Condition";
   }

   /**
    * Load information for this resource from a JSON Object Tree
    * @param jsonTree A JsonObject tree built by the JSON parser 
    */
   @Override
   public void fromJsonTree(JsonObject jsonTree) throws ParseException, InvalidResourceException {
      // Base-resource fields are parsed first from the same tree.
      super.fromJsonTree(jsonTree);
      clinicalStatus = FhirBase.parseObject(jsonTree, "clinicalStatus", CodeableConcept2.class);
      verificationStatus = FhirBase.parseObject(jsonTree, "verificationStatus", CodeableConcept2.class);
      category = FhirBase.parseObjectList(jsonTree, "category", CodeableConcept2.class);
      severity = FhirBase.parseObject(jsonTree, "severity", CodeableConcept2.class);
      code = FhirBase.parseObject(jsonTree, "code", CodeableConcept2.class);
      bodySite = FhirBase.parseObjectList(jsonTree, "bodySite", CodeableConcept2.class);
      subject = FhirBase.parseObject(jsonTree, "subject", Reference2.class);
      encounter = FhirBase.parseObject(jsonTree, "encounter", Reference2.class);
      // readChoice receives the permitted alternatives as a list. onset and abatement share the
      // same three types, and the order in listOf is the order they are offered to readChoice.
      onset = DataType.readChoice(jsonTree, "onset", DataType.listOf(DateTimeType.class, StringType.class, Period2.class)); 
      abatement = DataType.readChoice(jsonTree, "abatement", DataType.listOf(DateTimeType.class, StringType.class, Period2.class)); 
      recordedDate = jsonTree.parseDateTime("recordedDate");
      recorder = FhirBase.parseObject(jsonTree, "recorder", Reference2.class);
      asserter = FhirBase.parseObject(jsonTree, "asserter", Reference2.class);
      // stage elements are parsed as SummaryAssessment and evidence elements as CodedDetail.
      // DataList itself records no element type.
      stage = FhirBase.parseObjectList(jsonTree, "stage", SummaryAssessment.class);
      evidence = FhirBase.parseObjectList(jsonTree, "evidence", CodedDetail.class);
      note = FhirBase.parseObjectList(jsonTree, "note", Annotation2.class);
   } 

   /**
    * Write this resource as a JSON object
    * @return A JSON object populated with the values stored in this resource
    */
   @Override
   public JsonObject toJsonValue() {
      // Write this resource to a JSON object tree and return the root JsonObject to the caller
      JsonObject objRoot = super.toJsonValue();
      objRoot.putConvertible("clinicalStatus", clinicalStatus);
      objRoot.putConvertible("verificationStatus", verificationStatus);
      objRoot.putConvertibleList("category", category);
      objRoot.putConvertible("severity", severity);
      objRoot.putConvertible("code", code);
      objRoot.putConvertibleList("bodySite", bodySite);
      objRoot.putConvertible("subject", subject);
      objRoot.putConvertible("encounter", encounter);
      // writeChoice is the JSON counterpart of readChoice for the same two keys.
      DataType.writeChoice(objRoot, "onset", onset);
      DataType.writeChoice(objRoot, "abatement", abatement);    
      objRoot.putDateTime("recordedDate", recordedDate);
      objRoot.putConvertible("recorder", recorder);
      objRoot.putConvertible("asserter", asserter);
      objRoot.putConvertibleList("stage", stage);
      objRoot.putConvertibleList("evidence", evidence);
      objRoot.putConvertibleList("note", note);
      return objRoot;
   }

   /**
    * Read all instance variables of this class from a binary input stream
    * @param in The binary input stream to read the data from
    * @throws IOException
    */
   @Override
   public void readFields(DataInput in) throws IOException {
      // Positional read: superclass fields, then the version int, then each field in the order
      // writeFields uses. The stream has no field tags, so both methods must change together.
      super.readFields(in);
      // Consumes the version int so that the next read starts at clinicalStatus.
      int iVersion = in.readInt();
      clinicalStatus = (CodeableConcept2) readObject(in);   
      verificationStatus = (CodeableConcept2) readObject(in);             
      category = readObjectList(in);
      severity = (CodeableConcept2) readObject(in);   
      code = (CodeableConcept2) readObject(in);      
      bodySite = readObjectList(in);
      subject = (Reference2) readObject(in);             
      encounter = (Reference2) readObject(in); 
      // In binary, onset and abatement go through writeObject and readObject like any other
      // object, not through the choice helpers. The cast only narrows to DataType, so the concrete
      // type must come back from the object stream.
      onset = (DataType) readObject(in);
      abatement = (DataType) readObject(in);
      recordedDate = readDataType(in);          
      recorder = (Reference2) readObject(in);            
      asserter = (Reference2) readObject(in);  
      stage = readObjectList(in);     
      evidence = readObjectList(in);     
      note = readObjectList(in); 
   }

   /**
    * Write all instance variables of this class to a binary output stream
    * @param out The binary output stream to write the data to
    * @throws IOException
    */
   @Override
   public void writeFields(DataOutput out) throws IOException {
      // Must mirror readFields step for step, including writeDataType for recordedDate and
      // writeObject for the choice fields.
      super.writeFields(out);
      out.writeInt(FORMAT_VERSION);
      writeObject(out, clinicalStatus);   
      writeObject(out, verificationStatus);           
      writeObjectList(out, category);
      writeObject(out, severity);   
      writeObject(out, code);        
      writeObjectList(out, bodySite);
      writeObject(out, subject);           
      writeObject(out, encounter);
      writeObject(out, onset);
      writeObject(out, abatement);
      writeDataType(out, recordedDate);    
      writeObject(out, recorder);          
      writeObject(out, asserter);   
      writeObjectList(out, stage);        
      writeObjectList(out, evidence);        
      writeObjectList(out, note);          
   }

   //--------------------------------------------------------------------------------------------
   
   public CodeableConcept2 getClinicalStatus() {
      return this.clinicalStatus;
   }
   public void setClinicalStatus(CodeableConcept2 v) {
      this.clinicalStatus = v;
   }
   public CodeableConcept2 getVerificationStatus() {
       return this.verificationStatus;
   }
   public void setVerificationStatus(CodeableConcept2 v) {
      this.verificationStatus = v;
   }
   /**
    * Returns the stored list itself, so edits made through it change this condition.
    */
   public DataList getCategory() {
       return this.category;
   }
   public void setCategory(DataList v) {
      category = v;
   }
   /**
    * The list is created on the first add, so category stays null until something is added.
    */
   public void addCategory(CodeableConcept2 v) {
      if (category == null) {
         category = new DataList();
      }
      category.add(v);
   }
   public CodeableConcept2 getSeverity() {
      return this.severity;
   }
   public void setSeverity(CodeableConcept2 v) {
      this.severity = v;
   }
   public CodeableConcept2 getCode() {
      return this.code;
   }
   public void setCode(CodeableConcept2 v) {
      this.code = v;
   }
   public DataList getBodySite() {
      return this.bodySite;
   }
   public void setBodySite(DataList v) {
      this.bodySite = v;
   }
   public Reference2 getSubject() {
      return this.subject;
   }
   public void setSubject(Reference2 v) {
      this.subject = v;
   }
   public Reference2 getEncounter() {
      return this.encounter;
   }
   public void setEncounter(Reference2 v) {
      this.encounter = v;
   }
   public DataType getOnset() {
      return this.onset;
   }
   /**
    * This setter accepts any DataType. Nothing here limits it to the three types that fromJsonTree
    * offers to readChoice.
    */
   public void setOnset(DataType v) {
      this.onset = v;
   }
   public DataType getAbatement() {
      return this.abatement;
   }
   public void setAbatement(DataType v) {
      this.abatement = v;
   }  
   public FuzzyDate getRecordedDate() {
      return this.recordedDate;
   }
   public void setRecordedDate(FuzzyDate v) {
      this.recordedDate = v;
   }
   public Reference2 getRecorder() {
      return this.recorder;
   }
   public void setRecorder(Reference2 v) {
      this.recorder = v;
   }
   public Reference2 getAsserter() {
      return this.asserter;
   }
   public void setAsserter(Reference2 v) {
      this.asserter = v;
   }
   public DataList getStage() {
      return this.stage;
   }
   public void setStage(DataList v) {
      this.stage = v;
   }
   public DataList getEvidence() {
      return this.evidence;
   }
   public void setEvidence(DataList v) {
      this.evidence = v;
   }
   public DataList getNote() {
      return this.note;
   }
   public void setNote(DataList v) {
      this.note = v;
   }
}
