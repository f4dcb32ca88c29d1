/*
 * Holds one document reference resource and converts it between two forms: a JSON tree and a
 * compact binary stream. fromJsonTree and toJsonValue pair each field with a JSON key. readFields
 * and writeFields store the same fields in one fixed order after an int version. Every one of
 * these four methods calls the FhirResource superclass first, so inherited fields always come
 * before this class's own fields in both forms. Each field starts as null, meaning not set, and
 * repeated values are held as DataList.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class DocumentReference extends FhirResource {
	
	/**
	 * writeFields writes this value ahead of the fields. readFields reads it back but never
	 * compares it, so today it only keeps the stream aligned.
	 */
	private static final int VERSION = 1;
	private Identifier3 masterIdentifier = null; // Document identifier as assigned by the source

	/**
	 * status and docStatus are kept as raw strings, so no value check happens when they are
	 * parsed, serialized or set.
	 */
	private String status = null;
	
	private String docStatus = null;
	
	private CodeableConcept2 type = null; // Kind of document
	
	/**
	 * DataList does not enforce an element type. fromJsonTree fills this list with
	 * CodeableConcept2 items, and setCategory accepts any list.
	 */
	private DataList category = null; // Categorization of document
	
	private Reference2 subject = null; // Who/what the document is about
	
	private FuzzyDate date = null; // Document creation time
	
	private DataList author = null; // Who and/or what authored the document
	
	private Reference2 authenticator = null; // Attests to accuracy of document
	
	private Reference2 custodian = null; // Organization which maintains the document
	
	/**
	 * When parsed from JSON, this list holds CodeTarget entries.
	 */
	private DataList relatesTo = null; 
	
	private String description = null; // Human-readable description (title)
	
	private DataList securityLabel = null; // Document security-tags
	
	/**
	 * When parsed from JSON, this list holds AttachmentFormat entries.
	 */
	private DataList content = null; 	// Document referenced
	
	private EncounterEvent context = null; // Clinical context of document
	
	
	// Constructor 
	public DocumentReference() {
		super();
	}
	@Override
	public String getResourceTypeName() {
		return "DocumentReference";
	}
	
	/**
	 * Fills each field from its JSON key after the superclass has read the shared fields. Single
	 * values go through parseObject with their target class, and repeated ones go through
	 * parseObjectList, whose element class decides how each array entry is built. The date is read
	 * with parseDateTime, which pairs with putDateTime in toJsonValue.
	 */
	@Override
	public void fromJsonTree(JsonObject json)
			throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		
		this.masterIdentifier = FhirBase.parseObject(json, "masterIdentifier", Identifier3.class);
		this.status = json.getString("status");
		this.docStatus = json.getString("docStatus");
		this.type = FhirBase.parseObject(json, "type", CodeableConcept2.class);
		this.category = FhirBase.parseObjectList(json, "category", CodeableConcept2.class);
		this.subject = FhirBase.parseObject(json, "subject", Reference2.class);
		this.date = json.parseDateTime("date");
		this.author = FhirBase.parseObjectList(json, "author", Reference2.class);
		this.authenticator = FhirBase.parseObject(json, "authenticator", Reference2.class);
		this.custodian = FhirBase.parseObject(json, "custodian", Reference2.class);
		this.relatesTo = FhirBase.parseObjectList(json, "relatesTo", CodeTarget.class);
		this.description = json.getString("description");
		this.securityLabel = FhirBase.parseObjectList(json, "securityLabel", CodeableConcept2.class);
		this.content = FhirBase.parseObjectList(json, "content", AttachmentFormat.class);
		this.context = FhirBase.parseObject(json, "context", EncounterEvent.class);
	}

	/**
	 * Starts from the superclass's JSON object and adds this resource's keys. Strings use
	 * putStringIfNotEmpty, nested objects use putConvertible, lists use putList, and the date uses
	 * putDateTime. The key names are the same ones fromJsonTree reads.
	 */
	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertible("masterIdentifier",this.masterIdentifier);
		json.putStringIfNotEmpty("status",this.status);
		json.putStringIfNotEmpty("docStatus", this.docStatus);
		json.putConvertible("type", this.type);
		json.putList("category", this.category);
		json.putConvertible("subject", this.subject);
		json.putDateTime("date", this.date);
		json.putList("author", this.author);
		json.putConvertible("authenticator", this.authenticator);
		json.putConvertible("custodian", this.custodian);
		json.putList("relatesTo", this.relatesTo);
		json.putStringIfNotEmpty("description", this.description);
		json.putList("securityLabel", this.securityLabel);
		json.putList("content", this.content);
		json.putConvertible("context", this.context);
		
		return json;
	}
	
	/**
	 * Must read in exactly the order writeFields writes: superclass fields, the version int, then
	 * the fifteen fields. Adding, removing or reordering a field on one side but not the other
	 * shifts every later read. The casts on readObject results may then fail, or fields may pick
	 * up each other's values.
	 */
	@Override
	public void readFields( final DataInput in ) throws IOException {
		super.readFields(in);
		in.readInt();	// skip version number
		
		this.masterIdentifier = (Identifier3) readObject(in);
		this.status = readOptionalString(in);
		this.docStatus = readOptionalString(in);
		this.type = (CodeableConcept2) readObject(in);
		this.category = readObjectList(in);
		this.subject = (Reference2) readObject(in);
		this.date = readDataType(in);
		this.author = readObjectList(in);
		this.authenticator = (Reference2) readObject(in);
		this.custodian = (Reference2) readObject(in);
		this.relatesTo = readObjectList(in);
		this.description = readOptionalString(in);
		this.securityLabel = readObjectList(in);
		this.content = readObjectList(in);
		this.context = (EncounterEvent) readObject(in);
	}
	
	/**
	 * Writes the superclass fields, then VERSION, then each field with the helper for its kind:
	 * optional strings, single objects, object lists, and the date as a data type.
	 */
	@Override
	public void writeFields( final DataOutput out ) throws IOException {
		super.writeFields(out);
		
		out.writeInt( VERSION ); 	// Add version number
		
		writeObject(out, this.masterIdentifier);
		writeOptionalString(out, this.status);
		writeOptionalString(out, this.docStatus );
		writeObject(out, this.type );
		writeObjectList(out, this.category);
		writeObject(out,this.subject);
		writeDataType(out,this.date);
		writeObjectList(out, this.author);
		writeObject(out, this.authenticator);
		writeObject(out,this.custodian);
		writeObjectList(out, this.relatesTo);
		writeOptionalString(out, this.description);
		writeObjectList(out, this.securityLabel);
		writeObjectList(out,this.content);
		writeObject(out, this.context);
	}
	
	public Identifier3 getMasterIdentifier() {
		return masterIdentifier;
	}
	
	public void setMasterIdentifier(Identifier3 masterIdentifier) {
		this.masterIdentifier = masterIdentifier;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getDocStatus() {
		return docStatus;
	}
	
	public void setDocStatus(String docStatus) {
		this.docStatus = docStatus;
	}
	
	public CodeableConcept2 getType() {
		return type;
	}
	
	public void setType(CodeableConcept2 type) {
		this.type = type;
	}
	
	public DataList getCategory() {
		return category;
	}
	
	public void setCategory(DataList category) {
		this.category = category;
	}
	
	public Reference2 getSubject() {
		return subject;
	}
	
	public void setSubject(Reference2 subject) {
		this.subject = subject;
	}
	
	public FuzzyDate getDate() {
		return date;
	}
	
	public void setDate(FuzzyDate date) {
		this.date = date;
	}
	
	public DataList getAuthor() {
		return author;
	}
	
	public void setAuthor(DataList author) {
		this.author = author;
	}
	
	public Reference2 getAuthenticator() {
		return authenticator;
	}
	
	public void setAuthenticator(Reference2 authenticator) {
		this.authenticator = authenticator;
	}
	
	public Reference2 getCustodian() {
		return custodian;
	}
	
	public void setCustodian(Reference2 custodian) {
		this.custodian = custodian;
	}
	
	public DataList getRelatesTo() {
		return relatesTo;
	}
	
	public void setRelatesTo(DataList relatesTo) {
		this.relatesTo = relatesTo;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public DataList getSecurityLabel() {
		return securityLabel;
	}
	
	public void setSecurityLabel(DataList securityLabel) {
		this.securityLabel = securityLabel;
	}
	
	public DataList getContent() {
		return content;
	}
	
	public void setContent(DataList content) {
		this.content = content;
	}
	
	public EncounterEvent getContext() {
		return context;
	}
	
	public void setContext(EncounterEvent context) {
		this.context = context;
	}
}
