package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * CommunicationRequest:
 * A request to convey information
 */
public class CommunicationRequest extends FhirResource {
   /**
    * Written after the superclass fields and read back into iVersion. It labels the layout of the
    * fields that follow.
    */
   private static final int FORMAT_VERSION = 1;  // Version of the binary format for FHIR resources 
   // instance variables
   private String status;              // 1..  proposed | plan | active
   /**
    * status is marked required ("1.."), but nothing here checks it. The reference fields' allowed
    * target types are not checked either.
    */
   private Reference2 subject;                // 0..  Focus of message - Reference(Patient|Group)
   /**
    * payload elements are parsed as ContentBundle, matching what addPayload accepts.
    */
   private DataList payload;              // 0..* Message payload - ContentBundle
   private Reference2 requester;              // 0..  An individual, organization, or device - Reference(Practitioner|PractitionerRole|Organization|Patient|RelatedPerson|Device)
   private DataList recipient;              // 0..* Message recipient - Reference(Device|Organization|Patient|Practitioner|PractitionerRole|RelatedPerson|Group|CareTeam|HealthcareService)

   /**
    * Default constructor
    */
   public CommunicationRequest() {
      status = null;
      subject = null;
      payload = null;
      requester = null;
      recipient = null; 
   }

   /**
    * Load information for this resource from a JSON Object Tree
    * @param jsonTree A JsonObject tree built by the JSON parser 
    */
   @Override
   public void fromJsonTree(JsonObject jsonTree) throws ParseException, InvalidResourceException {
      // Base-resource fields are parsed first. This class then reads only its own keys.
      super.fromJsonTree(jsonTree);
      status = jsonTree.getString("status");
      subject = FhirBase.parseObject(jsonTree, "subject", Reference2.class);
      payload = FhirBase.parseObjectList(jsonTree, "payload", ContentBundle.class);
      requester = FhirBase.parseObject(jsonTree, "requester", Reference2.class);
      recipient = FhirBase.parseObjectList(jsonTree, "recipient", Reference2.class);
   } 

   /**
    * Write this resource as a JSON object
    * @return A JSON object populated with the values stored in this resource
    */
   @Override
   public JsonObject toJsonValue() {
      // Write this resource to a JSON object tree and return the root JsonObject to the caller
      JsonObject objRoot = super.toJsonValue();
      objRoot.putStringIfNotEmpty("status", status);
      objRoot.putConvertible("subject", subject);
      objRoot.putConvertibleList("payload", payload);
      objRoot.putConvertible("requester", requester);
      objRoot.putConvertibleList("recipient", recipient);
      return objRoot;
   }

   /**
    * Read all instance variables of this class from a binary input stream
    * @param in The binary input stream to read the data from
    * @throws IOException
    */
   @Override
   public void readFields(DataInput in) throws IOException {
      // Positional read: superclass fields, then the version int, then status, subject, payload,
      // requester and recipient, exactly as writeFields writes them.
      super.readFields(in);
      int iVersion = in.readInt();
      status = readOptionalString(in);   
      // The cast assumes the object written at this position was a Reference2. Otherwise it throws
      // ClassCastException.
      subject = (Reference2) readObject(in);               
      payload = readObjectList(in);
      requester = (Reference2) readObject(in);  
      recipient = readObjectList(in);
   }

   /**
    * Write all instance variables of this class to a binary output stream
    * @param out The binary output stream to write the data to
    * @throws IOException
    */
   @Override
   public void writeFields(DataOutput out) throws IOException {
      // Must mirror readFields. Reordering fields here without doing the same there shifts every
      // later read.
      super.writeFields(out);
      out.writeInt(FORMAT_VERSION);
      writeOptionalString(out, status);   
      writeObject(out, subject);    
      writeObjectList(out, payload);     
      writeObject(out, requester);           
      writeObjectList(out, recipient);  
   }

   //--------------------------------------------------------------------------------------------
   
   @Override
   public String getResourceTypeName() {
      return "CommunicationRequest";
   }

   public String getStatus() {
      return this.status;
   }

   public void createResource(String v) {
      this.status = v;
   }

   public Reference2 getSubject() {
      return this.subject;
   }

   public void setSubject(Reference2 v) {
      this.subject = v;
   }

   public DataList getPayload() {
      return this.payload;
   }

   public void setPayload(DataList v) {
      this.payload = v;
   }

   /**
    * The list is created on the first add, so payload stays null until something is added.
    */
   public void addPayload(ContentBundle v) {
      if (payload == null) {
         payload = new DataList();
      }
      payload.add(v);
   }

   public Reference2 getRequester() {
      return this.requester;
   }

   public void setRequester(Reference2 v) {
      this.requester = v;
   }

   public DataList getRecipient() {
      return this.recipient;
   }

   public void setRecipient(DataList v) {
      this.recipient = v;
   }

   /**
    * Same lazy creation as addPayload: recipient stays null while it is empty.
    */
   public void addRecipient(Reference2 v) {
      if (recipient == null) {
         recipient = new DataList();
      }
      recipient.add(v);
   }   
}
