package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * CarePlanResource:
 * Healthcare plan for patient or group
 */
public class CarePlanResource extends FhirResource {
   /**
    * Written right after the superclass fields and read back into iVersion. It labels the layout
    * of this class's binary fields.
    */
   private static final int FORMAT_VERSION = 1;  // Version of the binary format for FHIR resources         
   /**
    * instantiatesCanonical and instantiatesUri are plain string lists in both forms: getArray and
    * putStringList in JSON, readStringList and writeStringList in binary.
    */
   private DataList instantiatesCanonical;  // 0..* Fulfills CarePlan - CanonicalType (actually String)
   private DataList instantiatesUri;  // 0..* Fulfills CarePlan - UriType (actually String)
   /**
    * All reference lists are parsed as Reference2. The allowed target types listed in these notes
    * are not checked anywhere in this class.
    */
   private DataList basedOn;  // 0..* Fulfills CarePlan - Reference(CarePlan)
   private DataList replaces;    //  0..* CarePlan replaced by this CarePlan - Reference(CarePlan|CareTeam|ServiceRequest)
   private DataList partOf;  // 0..* Part of referenced CarePlan - Reference(CarePlan|Encounter)
   /**
    * status, intent and subject are required per the notes ("1.."), but nothing here enforces
    * them, so they can be null.
    */
   private String status;          // 1..  CarePlanStatus
   private String intent;          // 1..  proposal | plan | order | option - CarePlanIntent
   private DataList category;         // 0..* Type of plan - CodeableConcept2
   private String title;           // 0..  Human-friendly name for the care plan
   private String description;     // 0..  Summary of nature of plan
   private Reference2 subject;            // 1..  Who the care plan is for - Reference(Patient|Group)
   private Reference2 encounter;          // 0..  Encounter created as part of - Reference(Encounter)
   private Period2 period;                // 0..  Time period plan covers - Period2
   private FuzzyDate created;             // 0..  Date record was first recorded
   private Reference2 author;             // 0..  Who is the designated responsible party - Reference(Patient|Organization|Practitioner|PractitionerRole|CareTeam|Device|Substance|RelatedPerson)
   private DataList contributor;      // 0..* Who provided the content of the care plan - Reference(Patient|Organization|Practitioner|PractitionerRole|CareTeam|Device|Substance|RelatedPerson)
   private DataList careTeam;         // 0..* Who's involved in plan? - Reference(CareTeam)
   private DataList addresses;        // 0..* Health issues this plan addresses - Reference(Condition)
   private DataList supportingInfo;   // 0..* Information considered as part of plan - Reference(*)
   private DataList goal;             // 0..* Desired outcome of plan - Reference(Goal)
   /**
    * activity elements are parsed as CarePlanOutcome. addActivity takes the same type, so lists
    * loaded from JSON and lists built in code hold the same kind of element.
    */
   private DataList activity;         // 0..* Action to occur as part of plan - CarePlanOutcome
   private DataList note;             // 0..* Comments about the plan  - Annotation2

   /**
    * Default constructor
    */
   public CarePlanResource() {
      // null marks an absent element for every field, matching Java's defaults.
      instantiatesCanonical = null;
      instantiatesUri = null;
      basedOn = null;
      replaces = null;
      partOf = null;
      status = null;
      intent = null;
      category = null;
      title = null;
      description = null;
      subject = null;
      encounter = null;
      period = null;
      created = null;
      author = null;
      contributor = null;
      careTeam = null;
      addresses = null;  
      supportingInfo = null;
      goal = null;
      activity = null;  
      note = null;
   }

   @Override
   public String getResourceTypeName() {
      return "CarePlan";
   }

   /**
    * Load information for this resource from a JSON Object Tree
    * @param jsonTree A JsonObject tree built by the JSON parser 
    */
   @Override
   public void fromJsonTree(JsonObject jsonTree) throws ParseException, InvalidResourceException {
      // Base-resource fields are parsed first. Only this class's own keys are read below.
      super.fromJsonTree(jsonTree);
      instantiatesCanonical = jsonTree.getArray("instantiatesCanonical");
      instantiatesUri = jsonTree.getArray("instantiatesUri");
      basedOn = FhirBase.parseObjectList(jsonTree, "basedOn", Reference2.class);  
      replaces = FhirBase.parseObjectList(jsonTree, "replaces", Reference2.class);
      partOf = FhirBase.parseObjectList(jsonTree, "partOf", Reference2.class);  
      status = jsonTree.getString("status");
      intent = jsonTree.getString("intent");
      category = FhirBase.parseObjectList(jsonTree, "category", CodeableConcept2.class);
      title = jsonTree.getString("title");
      description = jsonTree.getString("description");
      subject = FhirBase.parseObject(jsonTree, "subject", Reference2.class);
      encounter = FhirBase.parseObject(jsonTree, "encounter", Reference2.class);
      period = FhirBase.parseObject(jsonTree, "period", Period2.class);
      // created is parsed with parseDateTime and written back with putDateTime.
      created = jsonTree.parseDateTime("created");
      author = FhirBase.parseObject(jsonTree, "author", Reference2.class);
      contributor = FhirBase.parseObjectList(jsonTree, "contributor", Reference2.class);
      careTeam = FhirBase.parseObjectList(jsonTree, "careTeam", Reference2.class);
      addresses = FhirBase.parseObjectList(jsonTree, "addresses", Reference2.class);
      supportingInfo = FhirBase.parseObjectList(jsonTree, "supportingInfo", Reference2.class);
      goal = FhirBase.parseObjectList(jsonTree, "goal", Reference2.class);
      activity = FhirBase.parseObjectList(jsonTree, "activity", CarePlanOutcome.class);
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
      // Keys are added to the root object already filled by the base class.
      objRoot.putStringList("instantiatesCanonical", instantiatesCanonical);
      objRoot.putStringList("instantiatesUri", instantiatesUri);
      objRoot.putConvertibleList("basedOn", basedOn);
      objRoot.putConvertibleList("replaces", replaces);
      objRoot.putConvertibleList("partOf", partOf);
      objRoot.putStringIfNotEmpty("status", status);
      objRoot.putStringIfNotEmpty("intent", intent);
      objRoot.putConvertibleList("category", category);
      objRoot.putStringIfNotEmpty("title", title);
      objRoot.putStringIfNotEmpty("description", description);
      objRoot.putConvertible("subject", subject);
      objRoot.putConvertible("encounter", encounter);
      objRoot.putConvertible("period", period);
      objRoot.putDateTime("created", created);
      objRoot.putConvertible("author", author);
      objRoot.putConvertibleList("contributor", contributor);
      objRoot.putConvertibleList("careTeam", careTeam);
      objRoot.putConvertibleList("addresses", addresses);
      objRoot.putConvertibleList("supportingInfo", supportingInfo);
      objRoot.putConvertibleList("goal", goal);
      objRoot.putConvertibleList("activity", activity);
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
      // Fields are read by position only: superclass fields, then the version int, then this
      // class's fields in the exact order writeFields uses. A change on one side without the same
      // change on the other misreads every later field.
      super.readFields(in);
      // Consumes the version int so that the next read lines up with instantiatesCanonical.
      int iVersion = in.readInt();
      instantiatesCanonical = readStringList(in);
      instantiatesUri = readStringList(in);
      basedOn = readObjectList(in);  
      replaces = readObjectList(in);
      partOf = readObjectList(in);   
      status = readOptionalString(in);   
      intent = readOptionalString(in);      
      category = readObjectList(in);
      title = readOptionalString(in);
      description = readOptionalString(in);
      // These casts rely on the stream holding the same object type that writeFields wrote at this
      // position. Otherwise they throw ClassCastException.
      subject = (Reference2) readObject(in);               
      encounter = (Reference2) readObject(in);  
      period = (Period2) readObject(in);  
      created = readDataType(in);                             
      author = (Reference2) readObject(in);    
      contributor = readObjectList(in);
      careTeam = readObjectList(in);
      addresses = readObjectList(in);
      supportingInfo = readObjectList(in);
      goal = readObjectList(in);
      activity = readObjectList(in);
      note = readObjectList(in);
   }

   /**
    * Write all instance variables of this class to a binary output stream
    * @param out The binary output stream to write the data to
    * @throws IOException
    */
   @Override
   public void writeFields(DataOutput out) throws IOException {
      // Must mirror readFields exactly. The string lists come first, then the reference lists,
      // then status and intent, and so on down to note.
      super.writeFields(out);
      // The version int goes between the superclass fields and this class's own fields.
      out.writeInt(FORMAT_VERSION);
      writeStringList(out, instantiatesCanonical); 
      writeStringList(out, instantiatesUri);
      writeObjectList(out, basedOn);
      writeObjectList(out, replaces);
      writeObjectList(out, partOf);  
      writeOptionalString(out, status);         
      writeOptionalString(out, intent);    
      writeObjectList(out, category);     
      writeOptionalString(out, title);    
      writeOptionalString(out, description);      
      writeObject(out, subject);           
      writeObject(out, encounter);
      writeObject(out, period);
      writeDataType(out, created);  
      writeObject(out, author);          
      writeObjectList(out, contributor);
      writeObjectList(out, careTeam);
      writeObjectList(out, addresses);
      writeObjectList(out, supportingInfo);
      writeObjectList(out, goal);
      writeObjectList(out, activity);
      writeObjectList(out, note);
   }

   //--------------------------------------------------------------------------------------------
   
  public DataList getInstantiatesCanonical() {
      // Returns the stored list itself, not a copy, so edits made through it change this plan. The
      // same holds for the other list getters.
      return this.instantiatesCanonical;
   }

   public void setInstantiatesCanonical(DataList v) {
      this.instantiatesCanonical = v;
   }

   public DataList getInstantiatesUri() {
      return this.instantiatesUri;
   }

   public void setInstantiatesUri(DataList v) {
      this.instantiatesUri = v;
   }

   public DataList getBasedOn() {
      return this.basedOn;
   }

   public void setBasedOn(DataList v) {
      this.basedOn = v;
   }

   public DataList getReplaces() {
      return this.replaces;
   }
   public void setReplaces(DataList v) {
      this.replaces = v;
   }
   public DataList getPartOf() {
      return this.partOf;
   }
   public void setPartOf(DataList v) {
      this.partOf = v;
   }
   public String getStatus() {
      return this.status;
   }
   public void createResource(String v) {
      this.status = v;
   }
   public String getIntent() {
      return this.intent;
   }
   public void setIntent(String v) {
      this.intent = v;
   }
   public DataList getCategory() {
      return this.category;
   }
   public void setCategory(DataList v) {
      this.category = v;
   }
   public String getTitle() {
      return this.title;
   }
   public void setTitle(String v) {
      this.title = v;
   }
   public String getDescription() {
      return this.description;
   }
   public void setDescription(String v) {
      this.description = v;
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
   public Period2 getPeriod() {
      return this.period;
   }
   public void setPeriod(Period2 v) {
      this.period = v;
   }
   public FuzzyDate getCreated() {
      return this.created;
   }
   public void setCreated(FuzzyDate v) {
      this.created = v;
   }
   public Reference2 getAuthor() {
      return this.author;
   }
   public void setAuthor(Reference2 v) {
      this.author = v;
   }
   public DataList getContributor() {
      return this.contributor;
   }
   public void setContributor(DataList v) {
      this.contributor = v;
   }
   public DataList getCareTeam() {
      return this.careTeam;
   }
   public void setCareTeam(DataList v) {
      this.careTeam = v;
   }
   public DataList getAddresses() {
      return this.addresses;
   }
   public void setAddresses(DataList v) {
      this.addresses = v;
   }
   /**
    * The list is created only on the first add, so a plan with no addresses keeps null rather than
    * an empty list. A list replaced through setAddresses is appended to as is.
    */
   public void addAddress(Reference2 v) {
      if (addresses == null) {
         addresses = new DataList();
      }
      addresses.add(v);
   }
   public DataList getSupportingInfo() {
      return this.supportingInfo;
   }
   public void setSupportingInfo(DataList v) {
      this.supportingInfo = v;     
   }
   public DataList getGoal() {
      return this.goal;
   }
   public void setGoal(DataList v) {
      this.goal = v;     
   }
   public DataList getActivity() {
      return this.activity;
   }
   public void setActivity(DataList v) {
      this.activity = v;
   }
   /**
    * Same lazy creation as addAddress: activity stays null until the first element is added.
    */
   public void addActivity(CarePlanOutcome v) {
      if (activity == null) {
         activity = new DataList();
      }
      activity.add(v);
   }
   public DataList getNote() {
      return this.note;
   }
   public void setNote(DataList v) {
      this.note = v;
   }
}
