package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Claim:
 * Claim, Pre-determination or Pre-authorization
 */
public class Claim extends FhirResource {
   /**
    * This is a process-wide switch checked only in toJsonValue. When it is false, "created" is
    * left out of the JSON for every Claim, but it is still written to and read from the binary
    * stream.
    */
   public static boolean WRITE_CREATED = true;
   /**
    * Labels the layout of this class's binary fields. It is read back into oOffset in readFields.
    */
   private static final int FORMAT_VERSION2 = 1;  // Version of the binary format for FHIR resources         
   // instance variables
   private CodeableConcept2 type;     //  1..  Type or discipline - ValueSet(ClaimType)
   private Reference2 patient;        //  1..  Patient receiving the products or services - Reference(Patient)
   private Reference2 provider;       //  1..  Responsible provider - Reference(Practitioner, PractitionerRole, Organization)
   private Period2 billablePeriod;    //  0..  Relevant time frame for the claim 
   private FuzzyDate created;         //  0..  Resource creation date (does not have to be submission date)
   private Reference2 facility;       //  0..  Servicing facility - Reference(Location)
   private DataList supportingInfo;   //      0..* Supporting observations ClaimSupportingInfo

   public Claim() {
      type = null;
      patient = null;
      provider = null;
      billablePeriod = null;
      created = null;
      facility = null; 
      supportingInfo = null; 
   }

   /**
    * The list is created on the first add, so supportingInfo stays null until an element is added.
    */
   public void addSupportingInfo(ClaimSupportingInfo v) {
      if (supportingInfo == null) {
         supportingInfo = new DataList();
      }
      supportingInfo.add(v);
   }

   /**
    * Load information for this resource from a JSON Object Tree
    * @param jsonTree A JsonObject tree built by the JSON parser 
    */
   @Override
   public void fromJsonTree(JsonObject jsonTree) throws ParseException, InvalidResourceException {
      super.fromJsonTree(jsonTree);
      type = FhirBase.parseObject(jsonTree, "type", CodeableConcept2.class);
      patient = FhirBase.parseObject(jsonTree, "patient", Reference2.class);
      provider = FhirBase.parseObject(jsonTree, "provider", Reference2.class);
      billablePeriod = FhirBase.parseObject(jsonTree, "billablePeriod", Period2.class);
      created = jsonTree.parseDateTime("created");
      facility = FhirBase.parseObject(jsonTree, "facility", Reference2.class);
      // supportingInfo elements are parsed as ClaimSupportingInfo, the same type that addSupportingInfo
      // accepts.
      supportingInfo = FhirBase.parseObjectList(jsonTree, "supportingInfo", ClaimSupportingInfo.class);
   } 

   /**
    * Write this resource as a JSON object
    * @return A JSON object populated with the values stored in this resource
    */
   @Override
   public JsonObject toJsonValue() {
      // Write this resource to a JSON object tree and return the root JsonObject to the caller
      JsonObject objRoot = super.toJsonValue();
      objRoot.putConvertible("type", type);
      objRoot.putConvertible("patient", patient);
      objRoot.putConvertible("provider", provider);
      objRoot.putConvertible("billablePeriod", billablePeriod);
      // created is first formatted to text with FhirDateFormat.formatDateTime and then stored as a
      // string. Other resources store their dates with putDateTime instead.
      if (WRITE_CREATED) {
         objRoot.putStringIfNotEmpty("created", FhirDateFormat.formatDateTime(created)); 
      }
      objRoot.putConvertible("facility", facility);
      objRoot.putConvertibleList("supportingInfo", supportingInfo);
      return objRoot;
   }

   /**
    * Read all instance variables of this class from a binary input stream
    * @param in The binary input stream to read the data from
    * @throws IOException
    */
   @Override
   public void readFields(DataInput in) throws IOException {
      // Fields are read by position: superclass fields, then the version int, then this class's
      // fields in the same order writeFields uses.
      super.readFields(in);
      // oOffset receives the int written from FORMAT_VERSION2.
      int oOffset = in.readInt();
      type = (CodeableConcept2) readObject(in);  
      patient = (Reference2) readObject(in);    
      provider = (Reference2) readObject(in);        
      billablePeriod = (Period2) readObject(in);
      created = readDataType(in);                              
      facility = (Reference2) readObject(in);  
      supportingInfo = readObjectList(in);
   }

   /**
    * Write all instance variables of this class to a binary output stream
    * @param out The binary output stream to write the data to
    * @throws IOException
    */
   @Override
   public void writeFields(DataOutput out) throws IOException {
      super.writeFields(out);
      // oOffset is simply FORMAT_VERSION2. It is written between the superclass fields and this
      // class's own fields.
      int oOffset = FORMAT_VERSION2;
      out.writeInt(oOffset);
      writeObject(out, type);
      writeObject(out, patient);
      writeObject(out, provider);
      writeObject(out, billablePeriod);
      writeDataType(out, created);
      writeObject(out, facility);
      writeObjectList(out, supportingInfo);
   }

   //--------------------------------------------------------------------------------------------
   
   @Override
   public String getResourceTypeName() {
      return "Claim";
   }
   public CodeableConcept2 getType() {
      return this.type;
   }
   public void setType(CodeableConcept2 v) {
      this.type = v;
   }
   public Reference2 getPatient() {
      return this.patient;
   }
   public void setPatient(Reference2 v) {
      this.patient = v;
   }
   public Reference2 getProvider() {
      return this.provider;
   }
   public void setProvider(Reference2 v) {
      this.provider = v;
   }
   public Period2 getBillablePeriod() {
      return this.billablePeriod;
   }
   public void setBillablePeriod(Period2 v) {
      this.billablePeriod = v;
   }
   public FuzzyDate getCreated() {
      return this.created;
   }
   public void setCreated(FuzzyDate v) {
      this.created = v;
   }
   public Reference2 getFacility() {
      return this.facility;
   }
   public void setFacility(Reference2 v) {
      this.facility = v;
   }
   public DataList getSupportingInfo() {
      return this.supportingInfo;
   }
   public void setSupportingInfo(DataList v) {
      this.supportingInfo = v;
   }
}
