package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * CapabilityStatement:
 * A statement of system capabilities
 */
public class CapabilityStatement extends FhirResource {
   /**
    * This value is written right after the superclass fields and read back into iVersion. It
    * labels the layout of the field sequence written by writeFields.
    */
   private static final int FORMAT_VERSION = 1;  // Version of the binary format for FHIR resources           
   private String url;               // 0..  Canonical identifier for this capability_statement, represented as a URI (globally unique)
   private String version;           // 0..  Business version of the capability_statement
   private String name;              // 0..  Name for this capability_statement (computer friendly)
   private String title;             // 0..  Name for this capability_statement (human friendly)
   /**
    * Fields marked "1.." are required by the cardinality notes, but nothing in this class checks
    * that status, kind or fhirVersion are set. They can stay null after parsing, reading or
    * construction.
    */
   private String status;            // 1..  draft | active | retired | unknown
   private Boolean experimental;     // 0..  For testing purposes, not real usage
   private FuzzyDate date;           // 0..  Date last changed
   private String publisher;         // 0..  Name of the publisher (organization or individual)
   private String description;       // 0..  Natural language description of the capability_statement
   private DataList jurisdiction;    // 0..* Intended jurisdiction for capability statement (if applicable) - CodeableConcept2            
   private String purpose;           // 0..  Why this capability statement is defined
   private String copyright;         // 0..  Use and/or publishing restrictions
   private String kind;              // 1..  instance | capability | requirements
   private DataList instantiates;    // 0..* Canonical URL of another capability statement this implements                       - String
   private DataList imports;         // 0..* Canonical URL of another capability statement this adds to                          - String
   private ReleaseInfo software;     // 0..1 Name Software that is covered by this capability statement                          - ReleaseInfo
   private ImplementationComponent implementation;  // 0..1 If this describes a specific instance                                               - ImplementationComponent
   private String fhirVersion;       // 1..  FHIR Version the system supports                                                    - String
   /**
    * format is noted as "1..*", yet it is handled exactly like the optional lists, and no minimum
    * entry count is enforced here.
    */
   private DataList format;          // 1..* formats supported (xml | json | ttl | mime type)                                    - String    
   private DataList patchFormat;     // 0..* Patch formats supported                                                             - String
   private DataList implementationGuide; // 0..* Implementation guides supported                                                     - String(canonical to IG)
   private DataList rest;            // 0..* If the endpoint is a RESTful one                                                    - RestComponent
   private DataList messaging;       // 0..* If messaging is supported                                                           - MessagingComponent
   private DataList document;        // 0..* Document definition                                                                 - DocumentComponent

   /**
    * Default constructor
    */
   public CapabilityStatement() {
      // null stands for an absent element. Every field starts that way, which is also Java's
      // default for reference fields.
      url = null;
      version = null;
      name = null;
      title = null;
      status = null;
      experimental = null;
      date = null;
      publisher = null;
      description = null;
      jurisdiction = null;
      purpose = null;
      copyright = null;    
      kind = null;
      instantiates = null;
      imports = null;
      software = null;
      implementation = null;
      fhirVersion = null;
      format = null;
      patchFormat = null;
      implementationGuide = null;
      rest = null;
      messaging = null;
      document = null;
   }

   /**
    * Must stay exactly "CapabilityStatement", the FHIR resource type name for this class.
    */
   @Override
   public String getResourceTypeName() {
      return "CapabilityStatement";
   }

   /**
    * Load information for this resource from a JSON Object Tree
    * @param jsonTree A JsonObject tree built by the JSON parser 
    */
   @Override
   public void fromJsonTree(JsonObject jsonTree) throws ParseException, InvalidResourceException {
      // Base-resource fields are loaded first from the same tree. This class then reads only its
      // own keys.
      super.fromJsonTree(jsonTree);
      url = jsonTree.getString("url");
      version = jsonTree.getString("version");
      name = jsonTree.getString("name");
      title = jsonTree.getString("title");
      status = jsonTree.getString("status");
      experimental = jsonTree.getBoolean("experimental");
      date = jsonTree.parseDateTime("date");
      publisher = jsonTree.getString("publisher");
      description = jsonTree.getString("description"); 
      // DataList carries no element type, so the class argument passed to parseObjectList is the
      // only thing that decides what the jurisdiction, rest, messaging and document elements are.
      jurisdiction = FhirBase.parseObjectList(jsonTree, "jurisdiction", CodeableConcept2.class);
      purpose  = jsonTree.getString("purpose");        
      copyright = jsonTree.getString("copyright");    
      kind = jsonTree.getString("kind");                        
      // instantiates, imports, format, patchFormat and implementationGuide are plain string
      // arrays. They are read with getArray and written with putStringList, and in binary they use
      // readStringList and writeStringList rather than the object-list helpers.
      instantiates = jsonTree.getArray("instantiates");                 
      imports = jsonTree.getArray("imports");                    
      software = FhirBase.parseObject(jsonTree, "software", ReleaseInfo.class);    
      implementation = FhirBase.parseObject(jsonTree, "implementation", ImplementationComponent.class);                
      fhirVersion = jsonTree.getString("fhirVersion");               
      format = jsonTree.getArray("format");                            
      patchFormat = jsonTree.getArray("patchFormat");                             
      implementationGuide = jsonTree.getArray("implementationGuide");                      
      rest = FhirBase.parseObjectList(jsonTree, "rest", RestComponent.class);         
      messaging = FhirBase.parseObjectList(jsonTree, "messaging", MessagingComponent.class);                
      document = FhirBase.parseObjectList(jsonTree, "document", DocumentComponent.class);                   
   } 

   /**
    * Write this resource as a JSON object
    * @return A JSON object populated with the values stored in this resource
    */
   @Override
   public JsonObject toJsonValue() {
      // Write this resource to a JSON object tree and return the root JsonObject to the caller
      JsonObject objRoot = super.toJsonValue();
      // The subclass keys are added to the root object that the base class already filled.
      objRoot.putStringIfNotEmpty("url", url);
      objRoot.putStringIfNotEmpty("version", version);
      objRoot.putStringIfNotEmpty("name", name);
      objRoot.putStringIfNotEmpty("title", title);
      objRoot.putStringIfNotEmpty("status", status);
      objRoot.putBooleanIfSet("experimental", experimental);
      // date is written with putDateTime, the counterpart of parseDateTime in fromJsonTree.
      objRoot.putDateTime("date", date);
      objRoot.putStringIfNotEmpty("publisher", publisher);
      objRoot.putStringIfNotEmpty("description", description); 
      objRoot.putConvertibleList("jurisdiction", jurisdiction);
      objRoot.putStringIfNotEmpty("purpose", purpose);  
      objRoot.putStringIfNotEmpty("copyright", copyright);     
      objRoot.putStringIfNotEmpty("kind", kind);              
      objRoot.putStringList("instantiates", instantiates);
      objRoot.putStringList("imports", imports);  
      objRoot.putConvertible("software", software);  
      objRoot.putConvertible("implementation", implementation);            
      objRoot.putStringIfNotEmpty("fhirVersion", fhirVersion); 
      objRoot.putStringList("format", format);  
      objRoot.putStringList("patchFormat", patchFormat);  
      objRoot.putStringList("implementationGuide", implementationGuide);
      objRoot.putConvertibleList("rest", rest);
      objRoot.putConvertibleList("messaging", messaging);
      objRoot.putConvertibleList("document", document); 
      return objRoot;
   }

   /**
    * Read all instance variables of this class from a binary input stream
    * @param in The binary input stream to read the data from
    * @throws IOException
    */
   @Override
   public void readFields(DataInput in) throws IOException {
      // The binary stream has no field names or tags. Fields are read purely by position:
      // superclass fields first, then the version int, then this class's fields in exactly the
      // order writeFields writes them. Any reorder, insertion or type change here must be matched
      // in writeFields, and data already written in the old order will then be misread.
      super.readFields(in);
      // Consumes the int written from FORMAT_VERSION so that the next read starts at url.
      int iVersion = in.readInt();
      url = readOptionalString(in);     
      version = readOptionalString(in);                
      name = readOptionalString(in);                   
      title = readOptionalString(in);                 
      status = readOptionalString(in);                  
      experimental = readOptionalBoolean(in);           
      // date goes through readDataType and writeDataType rather than the object helpers, and both
      // sides must keep using that same pair.
      date = readDataType(in);                             
      publisher = readOptionalString(in);                       
      description = readOptionalString(in);                 
      jurisdiction = readObjectList(in);      
      purpose = readOptionalString(in);                   
      copyright = readOptionalString(in);                 
      kind = readOptionalString(in);                                    
      instantiates = readStringList(in);         
      imports = readStringList(in);  
      // The casts assume this position holds the object type that writeFields put there. If the
      // stream was written with a different layout, the reads drift out of step or the cast throws
      // ClassCastException.
      software = (ReleaseInfo) readObject(in);                           
      implementation = (ImplementationComponent) readObject(in);         
      fhirVersion = readOptionalString(in);                          
      format = readStringList(in);
      patchFormat = readStringList(in);
      implementationGuide = readStringList(in);
      rest = readObjectList(in);
      messaging = readObjectList(in);
      document = readObjectList(in);
   }

   /**
    * Write all instance variables of this class to a binary output stream
    * @param out The binary output stream to write the data to
    * @throws IOException
    */
   @Override
   public void writeFields(DataOutput out) throws IOException {
      // Must match readFields step for step. The version int follows the superclass fields, and
      // each field below keeps the same position and the same helper pair (optional string, string
      // list, object, object list or data type).
      super.writeFields(out);
      // The version int sits between the superclass fields and this class's own fields.
      out.writeInt(FORMAT_VERSION);
      writeOptionalString(out, url);     
      writeOptionalString(out, version);              
      writeOptionalString(out, name);               
      writeOptionalString(out, title);              
      writeOptionalString(out, status);          
      writeOptionalBoolean(out, experimental);            
      writeDataType(out, date);  
      writeOptionalString(out, publisher);                
      writeOptionalString(out, description);    
      writeObjectList(out, jurisdiction);       
      writeOptionalString(out, purpose);                
      writeOptionalString(out, copyright);            
      writeOptionalString(out, kind);     
      writeStringList(out, instantiates);  
      writeStringList(out, imports);       
      writeObject(out, software);             
      writeObject(out, implementation);        
      writeOptionalString(out, fhirVersion);            
      writeStringList(out, format);
      writeStringList(out, patchFormat);
      writeStringList(out, implementationGuide);  
      writeObjectList(out, rest);
      writeObjectList(out, messaging);
      writeObjectList(out, document);
   }

   //--------------------------------------------------------------------------------------------
   
   public String getUrl() {
      return url;
   }
   public void createResource(String v) {
      this.url = v;
   }
   public String getVersion() {
      return version;
   }
   public void setVersion(String v) {
      this.version = v;
   }
   public String getName() {
       return this.name;
   }
   public void setName(String v) {;
      this.name = v;
   }
   public String getTitle() {
      return title;
   }
   public void setTitle(String v) {
      this.title = v;
   }
   public String getStatus() {
       return this.status;
   }
   public void setStatus(String v) {
      this.status = v;
   }
   public Boolean getExperimental() {
       return experimental;
   }
   public void setExperimental(Boolean v) {
      this.experimental = v;
   }
   public FuzzyDate getDate() {
      return this.date;
   }
   public void setDate(FuzzyDate v) {
      this.date = v;
   }
   public String getPublisher() {
      return this.publisher;
   }
   public void setPublisher(String v) {
      this.publisher = v;
   }
   public String getDescription() {
      return this.description;
   }
   public void setDescription(String v) {
      this.description = v;
   }
   /**
    * Returns the stored list itself, not a copy, so changes made through it change this resource.
    * The same holds for every DataList getter below.
    */
   public DataList getJurisdiction() {
      return jurisdiction;
   } 
   public void setJurisdiction(DataList v) {
      this.jurisdiction = v;
   }   
   public String getPurpose() {
      return this.purpose;
   }
   public void setPurpose(String v) {
      this.purpose = v;
   }
   public String getCopyright() {
      return this.copyright;
   }
   public void setCopyright(String v) {
      this.copyright = v;
   }
   public String getKind() {
      return this.kind;
   }
   public void setKind(String v) {
      this.kind = v;
   }
   public DataList getInstantiates() {
      return this.instantiates;
   }
   public void setInstantiates(DataList v) {
      this.instantiates = v;
   }
   public DataList getImports() {
      return this.imports;
   }
   public void setImports(DataList v) {
      this.imports = v;
   }
   public ReleaseInfo getSoftware() {
      return this.software;
   }
   public void setSoftware(ReleaseInfo v) {
      this.software = v;
   }
   public ImplementationComponent getImplementation() {
      return this.implementation;
   }
   public void setImplementation(ImplementationComponent v) {
      this.implementation = v;
   }
   public String getFhirVersion() {
      return this.fhirVersion;
   }
   public void setFhirVersion(String v) {
      this.fhirVersion = v;
   }
   public DataList getFormat() {
      return this.format;
   }
   public void setFormat(DataList v) {
      this.format = v;
   }
   public DataList getPatchFormat() {
      return this.patchFormat;
   }
   public void setPatchFormat(DataList v) {
      this.patchFormat = v;
   }
   public DataList getImplementationGuide() {
      return this.implementationGuide;
   }
   public void setImplementationGuide(DataList v) {
      this.implementationGuide = v;
   }
   public DataList getRest() {
      return this.rest;
   }
   public void setRest(DataList v) {
      this.rest = v;
   }
   public DataList getMessaging() {
      return this.messaging;
   }
   public void setMessaging(DataList v) {
      this.messaging = v;
   }
   public DataList getDocument() {
      return this.document;
   }
   public void setDocument(DataList v) {
      this.document = v;
   }
}
