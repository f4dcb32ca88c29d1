/*
 * Serves as the base for resource classes, holding meta, extensions, identifiers and contained
 * resources, and supplies the factory that turns JSON into the matching subclass. parse and
 * validateElements read resourceType, create an instance through createResource, run validate on
 * the raw JSON and then fromJsonTree. JSON reading and writing go through readJson and toJson, and
 * binary I/O through readFrom and writeTo. Each of those runs the superclass step first and then
 * handles the four fields here. The static check methods throw InvalidResourceException with
 * messages of the form Type.field is unset, is set, or has a wrong value or type.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.ParseException;
import java.util.Collection;

import lombok.SneakyThrows;

/**
 * A FHIR resource carrying metadata, extensions, identifiers and contained
 * resources.
 * Implements Externalizable to allow us to serialize directly from bytes to
 * field values and back again.
 */
public abstract class FhirResource extends AbstractFhirResource implements Externalizable {
    
    /**
     * Written by writeTo after the superclass fields; readFrom reads it back and discards it.
     */
    private static final int FORMAT_VERSION = 1;
    
    /**
     * Starts as an empty list, but readJson and readFrom replace it with whatever they parse.
     */
    private DataList       extensions = new DataList();
    private Meta           meta       = null;
    private DataList       identifiers = null;
    private DataList    contained   = null;
    
    /**
     * JSON syntax errors surface from JsonObject.parse as JsonException before any resource is
     * created.
     */
    public static FhirResource parse(String jstr) throws JsonException {
        return validateElements(JsonObject.parse(jstr));
    }
    
    /**
     * SneakyThrows lets the checked InvalidResourceException thrown here, in createResource,
     * validate and fromJsonTree escape without a throws clause, so callers of parse, parseChild
     * and parseList can receive it unannounced.
     */
    @SneakyThrows
    public static FhirResource validateElements(JsonObject json) {
        // A missing or blank resourceType is rejected before any subclass is created.
        String resourceType = json.getString("resourceType");
        if (StringUtils.isBlank(resourceType)) {
            throw new InvalidResourceException("No resourceType specified");
        }
        FhirResource resource = createResource(resourceType);
        if (null != resource) {
            // validate sees the raw JSON before fromJsonTree fills any field.
            resource.validate(json);
            resource.fromJsonTree(json);
        }
        return resource;
    }
    
    /**
     * Returns null when the field is absent; a present field must be a JSON object, because it is
     * cast.
     */
    public static FhirResource parseChild(JsonObject json, String fieldName) {
        JsonObject rawChild = (JsonObject) json.getRaw(fieldName);
        if (rawChild == null) {
            return null;
        }
        return validateElements(rawChild);
    }
    
    /**
     * Returns null when the field is absent and an empty list for an empty array. Every element
     * must be an object with its own resourceType, since each goes through validateElements.
     */
    public static DataList parseList(JsonObject json, String fieldName) {
        JsonArray rawChildren = (JsonArray) json.getRaw(fieldName);
        if (null == rawChildren) {
            return null;
        }
        DataList children = new DataList();
        for (int i = 0; i < rawChildren.size(); i++) {
            JsonObject rawChild = (JsonObject) rawChildren.get(i);
            children.add(validateElements(rawChild));
        }
        return children;
    }
    
    /**
     * Maps a resourceType string to a new empty instance by exact, case-sensitive comparison. An
     * unlisted name throws, so supporting another resource type means adding a branch here.
     */
    private static FhirResource createResource(String resourceType) throws InvalidResourceException {
        if (resourceType.equals("Bundle")) {
            return new Bundle2();
        } else if (resourceType.equals("Claim")) {
            return new Claim();
        } else if (resourceType.equals("CommunicationRequest")) {
            return new CommunicationRequest();
        } else if (resourceType.equals("HealthcareService")) {
            return new HealthcareService();
        } else if (resourceType.equals("Location")) {
            return new Location2();            
        } else if (resourceType.equals("MedicationRequest")) {
            return new MedicationRequest();
        } else if (resourceType.equals("MedicationDispense")) {
            return new MedicationDispense();            
        } else if (resourceType.equals("MessageHeader")) {
            return new MessageHeader();
        } else if (resourceType.equals("OperationOutcome")) {
            return new OperationOutcome3();
        } else if (resourceType.equals("Organization")) {
            return new Organization2();
        } else if (resourceType.equals("Parameters")) {
            return new Parameters();
        } else if (resourceType.equals("Patient")) {
            return new Patient2();
        } else if (resourceType.equals("Practitioner")) {
            return new Practitioner();
        } else if (resourceType.equals("PractitionerRole")) {
            return new PractitionerRole2();
        } else if (resourceType.equals("Provenance")) {
            return new ProvenanceResource();
        } else if (resourceType.equals("ServiceRequest")) {
            return new ServiceRequest();
        } else if (resourceType.equals("Specimen")) {
            return new Specimen();
        } else if (resourceType.equals("DiagnosticReport")) {
            return new DiagnosticReportResource();
        } else if (resourceType.equals("Observation")) {
            return new Observation3();
        } else if (resourceType.equals("Appointment")) {
            return new Appointment();
        } else if (resourceType.equals("Slot")) {
            return new Slot2();
        } else if (resourceType.equals("Schedule")) {
            return new Schedule();
        } else if (resourceType.equals("QuestionnaireResponse")) {
            return new QuestionnaireResponseResource();           
        } else if (resourceType.equals("Encounter")) {
            return new Encounter();
        } else if (resourceType.equals("CarePlan")) {
            return new CarePlanResource();
        } else if (resourceType.equals("Condition")) {
            return new Condition();
        } else if (resourceType.equals("Task")) {
            return new TaskResource();
        } else if (resourceType.equals("Consent")) {
            return new Consent2();                        
        } else if (resourceType.equals("CapabilityStatement")) {
            return new CapabilityStatement();                                                   
        } else if (resourceType.equals("MessageDefinition")) {
            return new MessageDefinition();                                                   
        } else if (resourceType.equals("DocumentReference")) {
            return new DocumentReference();       
        } else {
            throw new InvalidResourceException("Unsupported resource [" + resourceType + "]");
        }
    }
    
    //=================================================================
    // Field Validation Methods
    //=================================================================
    
    public void checkRequiredList(
        FhirResource instance, 
        String     fieldName, 
        DataList   value) throws InvalidResourceException {
        // Rejects both a null list and an empty one, with a message such as
        // Appointment.participant is unset.
        if (DataList.isNullOrEmpty(value)) {
            throw new InvalidResourceException(
                  instance.getResourceTypeName() 
                + "."
                + fieldName + " is unset. ");
        }
    }
    
    public static void checkRequired(
              FhirResource instance, 
              String     fieldName, 
              Object     value) throws InvalidResourceException {
        if (null == value) {
            throw new InvalidResourceException(
                  instance.getResourceTypeName() 
                + "."
                + fieldName + " is unset");
        }
    }

    public static void checkRequiredText(
              FhirResource instance, 
              String     fieldName, 
              String     value) throws InvalidResourceException {
        // Blank text counts as unset, unlike checkRequired, which accepts any non-null value,
        // including an empty string.
        if (StringUtils.isBlank(value)) {
            throw new InvalidResourceException(
                  instance.getResourceTypeName() 
                + "."
                + fieldName + " is unset");
        }
    }
    
    public static void checkAbsentList(
              FhirResource instance, 
              String     fieldName, 
              DataList   value) throws InvalidResourceException {
        // Passes for a null or empty list; a list with any element throws.
        if (!DataList.isNullOrEmpty(value)) {
            throw new InvalidResourceException(
                  instance.getResourceTypeName() 
                + "."
                + fieldName + " is set. ");
        }
    }
    
    public static void checkAbsent(
              FhirResource instance, 
              String     fieldName, 
              Object     value) throws InvalidResourceException {
        if (null != value) {
            throw new InvalidResourceException(
                  instance.getResourceTypeName() 
                + "."
                + fieldName + " is set");
        }
    }
    
    //OPTIONAL APPROPRIATE SELECTION
    public static void checkTypeIfTextPresent(
        FhirResource     instance,
        String         fieldName,
        DataType   value,
        String         expectedType) throws InvalidResourceException {
        // An absent value passes; a present one must carry exactly the expected type name.
        if (null == value) {
            return;
        }
        checkTypeText(instance, fieldName, value, expectedType);
    }

    //A FIELD CONTAINING A VALUE THAT IS PRE-SET
    public static void checkFixedValue(
        FhirResource instance,
        String     fieldName,
        Object   value,
        Object   expectedValue) throws InvalidResourceException {
        // checkRequired runs first so the equals call below never sees a null value. The
        // comparison uses value's equals: value final against expected final passes, value draft
        // against final throws.
        checkRequired(instance, fieldName, value);
        if (!value.equals(expectedValue)) {
            throw new InvalidResourceException(
                    instance.getResourceTypeName()
                + "."
                + fieldName + " has unsupported value '" + value + "'");
        }
    }

    //A FIELD CONTAINING A SPECIFIED TYPE
    public static void checkTypeText(
        FhirResource     instance,
        String         fieldName,
        DataType   value,
        String         expectedTypeName) throws InvalidResourceException {
        // Wraps the single name in a one-element list so checkTypeOneOf does the work.
        DataList expectedTypeNames = DataList.singleton(expectedTypeName);
        checkTypeOneOf(instance, fieldName, value, expectedTypeNames);        
    }
    
    //OPTIONAL APPROPRIATE SELECTION
    public static void checkTypeIfPresent(
        FhirResource     instance,
        String         fieldName,
        DataType   value,
        DataList       expectedTypeNames) throws InvalidResourceException {
        if (null == value) {
            return;
        }
        checkTypeOneOf(instance, fieldName, value, expectedTypeNames);
    }
    
    //A FIELD CONTAINING ONE OF A NUMBER OF PERMITTED TYPES
    public static void checkTypeOneOf(
        FhirResource     instance,
        String         fieldName,
        DataType   value,
        DataList       expectedTypeNames) throws InvalidResourceException {
        // A null value fails as unset before its type name is read. Example: a Period value
        // checked against dateTime and string throws X.onset is type [Period] but should be one of
        // [dateTime, string].
        checkRequired(instance, fieldName, value);
        String typeName = value.getTypeName();
        if (!expectedTypeNames.contains(typeName)) {
            throw new InvalidResourceException(
                  instance.getResourceTypeName()
                + "."
                + fieldName 
                + " is type [" + typeName
                + "] but should be one of [" + DataList.join((Collection) expectedTypeNames, ", ") + "]");
        }        
    }
    
    //=================================================================
    // Load and Save
    //=================================================================
    
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        readJson(json);
    }

    /** Reads the fields of this class; a subclass overriding it calls super.readJson first. */
    public void readJson(JsonObject json) 
        throws ParseException, InvalidResourceException {
        // Reads the inherited fields first, then meta, extensions, identifiers and contained.
        super.fromJsonTree(json);
        this.meta = 
            (Meta) ComplexType.parseOptional(json, "meta", Meta.class);
        this.extensions = 
            ComplexType.parseOptionalList(json, "extension", Extension2.class);
        // When this returns false, a single identifier object is stored as a one-element list, so
        // identifiers is a list or null in both modes.
        if(isIdentifierList()){
           this.identifiers = 
            ComplexType.parseOptionalList(json, "identifier", Identifier3.class); 
        }
        else{
           Identifier3 item =  (Identifier3)ComplexType.parseOptional(json, "identifier", Identifier3.class);
           if(item!=null){
               this.identifiers = DataList.singleton(item);
           }
        }
        // Contained resources go through parseList, so each must carry its own resourceType and is
        // built and validated like a top-level resource.
        this.contained = parseList(json, "contained");
    }
        

    @Override
    public JsonObject toJsonValue() {
        return toJson();
    }

    /** Writes the fields of this class; a subclass overriding it adds to super.toJson(). */
    public JsonObject toJson() {
        // Writes the inherited fields first, then meta, identifiers, extensions and contained.
        // This key order differs from the binary order in writeTo, which matters only to readers
        // of the text.
        JsonObject json = super.toJsonValue();
        json.putValue("meta", meta);
        
        if(isIdentifierList()){
            json.putConvertibleList("identifier", identifiers);
        }
        else{
            // this resource type only holds a single identifier
            DataList identifierList = getIdentifiers();
            if (!DataList.isNullOrEmpty(identifierList)) {
                // Exactly one identifier is written as an object; two or more are all dropped with
                // a debug message, since the single-object form cannot hold them.
                if (DataList.isSingle(identifierList)) {
                    json.putValue(
                        "identifier",
                        (Identifier3) identifierList.getSingle());
                }
                else {
                    Log.debug(
                        "More than one (" + identifierList.size() + ") identifiers but resource " 
                        + getResourceTypeName()
                        + " only supports one. Not writing out any.");
                }
            }            
        }
        json.putConvertibleList("extension", extensions);
        json.putConvertibleList("contained", contained);
        return json;
    }

    //=================================================================
    // Load and Save: Externalizable
    //=================================================================
    
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // Java serialization is routed into writeFields so that a subclass override runs; that
        // override reaches writeTo through its super call.
        writeFields(output);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        // Mirrors writeExternal: a subclass readFields override runs and reaches readFrom through
        // its super call.
        readFields(input);
    }
    
    @Override
    public void readFields(DataInput input) throws IOException {
        readFrom(input);
    }

    /** Reads what writeTo wrote; a subclass overriding it calls super.readFrom first. */
    public void readFrom(DataInput input) throws IOException {
        super.readFields(input);
        // The version int is read only to keep the stream aligned. The fields then follow
        // writeTo's order: extensions, meta, identifiers, contained.
        input.readInt(); // format version
        extensions  = readObjectList(input);
        meta        = (Meta) readObject(input);
        identifiers  = readObjectList(input);
        contained   = readObjectList(input);
    }

    @Override
    public void writeFields(DataOutput output) throws IOException {
        writeTo(output);
    }

    /** Writes the fields of this class; a subclass overriding it calls super.writeTo first. */
    public void writeTo(DataOutput output) throws IOException {
        super.writeFields(output);
        output.writeInt(FORMAT_VERSION);
        writeObjectList(output, extensions);
        writeObject(output, meta);
        writeObjectList(output, identifiers);
        writeObjectList(output, contained);
    }

    /**
     * Default true means identifier is a JSON array; a subclass returning false switches readJson
     * and toJson to the single-object form.
     */
    public boolean isIdentifierList(){
        return true;
    }
    
    @Override
    public DataList buildTypeRegistry() {
        return null;
    }

    @Override
    public DataList buildReverseRegistry() {
        return null;
    }
    
    @Override
    public DataList readExtensions(JsonObject head) {
        // Parses the extension array of the given JSON, not this resource's own list, and returns
        // the URLs of those extensions.
        DataList oldExtensions = 
            ComplexType.parseOptionalList(head, "extension", Extension2.class);
        return Extension2.listUrls(oldExtensions);
    }
    
    @Override
    public ValidationOutcome defaultValue() {
        // Always returns null after the debug message.
        Log.debug("Not implemented field validation for R4");
        return null;
    }
    
    //=================================================================
    // Getters and Setters
    //=================================================================

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
    
    @Override
    public void setTagName(String tagName) {
        // Replaces the whole meta object, so any version id and last-updated time held before are
        // discarded.
        this.meta = Meta.fromTag(tagName);
    }

    //=================================================================
    // Identifier
    //=================================================================
    
    @Override
    public DataList getIdentifiers() {
        return identifiers;
    }
    
    public void addIdentifier(Identifier3 identifier){
        if (null == identifiers) {
            identifiers = new DataList();
        }
        this.identifiers.add(identifier);
    }
        
    @Override
    public void setPair(String system, String value) {
        // Adds a new identifier each time, even when one with the same system already exists.
        this.addIdentifierWithExtensions(system, value, (DataList)(null));
    }
    
    public void addIdentifierWithExtension(String system, String value, Extension2 extension) {
        DataList extensions = DataList.singleton(extension);
        addIdentifierWithExtensions(system, value, extensions);
    }
    
    public void addIdentifierWithExtensions(String system, String value, DataList extensions) {
        if (null == identifiers) {
            identifiers = new DataList();
        }
        Identifier3 identifier = Identifier3.create(system, value);
        // With null extensions, the identifier keeps whatever Identifier3.create gave it.
        if (null != extensions) {
            identifier.setExtensions(extensions);
        }
        identifiers.add(identifier);
    }

    public DataList getExtensions() {
        return this.extensions;
    }

    public void setExtensions(DataList extensions) {
        this.extensions = extensions;
    }
        
    public void addExtension(Extension2 extension) {
        if (null == extensions) {
            extensions = new DataList();
        }
        this.extensions.add(extension);
    }

    public void addExtensions(DataList extensions) {
        if (null == this.extensions) {
            this.extensions = new DataList();
        }
        this.extensions.addAll(extensions);
    }
    
    @Override
    public void reset() {
        // A meta with a non-blank version id is left untouched, so repeated calls keep the first
        // hash.
        if ((null != this.meta) && !StringUtils.isBlank(meta.getVersionId())) {
            return;
        }
        // The hash is computed before meta is created or changed, so it reflects the resource as
        // it stood on entry.
        String hash = this.computeHash();
        if (null == this.meta) {
            this.meta = new Meta();
        }
        this.meta.setVersionId(hash);
        // An existing last-updated time is kept; only a missing one is set to the current time.
        if (null == this.meta.getLastUpdated()) {
            this.meta.setLastUpdated(DateTime2.now());
        }
    }
    
    //=================================================================
    // Contained Resources
    //=================================================================

    public DataList getContained() {
        return contained;
    }

    public void setContained(DataList contained) {
        this.contained = contained;
    }            

    public void addContained(FhirResource resource) {
        if (null == contained) {
            this.contained = new DataList();
        }
        // Adds through addIfAbsent, then marks the given resource as changed whether or not it was
        // added.
        this.contained.addIfAbsent(resource);
        resource.setChanged(true);
    }

    public void addAllContained(DataList list) {
        for(int i=0;i<list.size();i++){
            addContained((FhirResource)list.get(i));
        }
    }
    
    public FhirResource findContained(Reference2 reference) {
        if (DataList.isNullOrEmpty(contained)) {
            return null;
        }
        if(null==reference){
            return null;
        }
        // The local id is the part after '#', e.g. #med1 gives med1. It is compared with each
        // contained resource's id, and the first match wins.
        String id = StringUtils.substringAfter(reference.getReference(), '#');
        for (int i = 0; i < contained.size(); i++) {
            FhirResource resource = (FhirResource) contained.get(i);
            if (id.equals(resource.getResourceId())) {
                return resource;
            }
        }
        return null;
    }
    
    public String getIdentifierValue(String system){
        Identifier3 identifier = getFirstIdentifier(system);
        if(null==identifier){
            return null;
        }
        return identifier.getValue();
    }
    
    public Identifier3 getFirstIdentifier(String system){      
        // Yields null both when the resource has no identifiers at all and when none has the
        // requested system.
        DataList identifiers = getIdentifiersBySystem(system);
        if(DataList.isNullOrEmpty(identifiers)){
            return null;
        }
        Identifier3 identifier = (Identifier3) identifiers.getFirst();
        if(null == identifier){
            return null;
        }
        return identifier;
    }
    
    /**
     * Returns null when this resource has no identifiers, but an empty list when none matches.
     * system must be non-null, because its equals method is called.
     */
    public DataList getIdentifiersBySystem(String system){
        if(DataList.isNullOrEmpty(identifiers)){
            return null;
        }
        DataList list = new DataList();
        int length = identifiers.size();
        for(int i=0;i<length;i++){
            Identifier3 identifier = (Identifier3)identifiers.get(i);
            if(system.equals(identifier.getSystem())){
                list.add(identifier);
            }
        }
        return list;
    } 
    
    public Extension2 getExtension(String profile){
        // Searches this resource's own extension list by URL through Extension2.findByUrl.
        return Extension2.findByUrl(extensions, profile);
    }
    
    @Override
    public FhirObject getContainer() {
        // Reports meta as the container, so the result is null until meta is set.
        return this.getMeta();
    }    
}
