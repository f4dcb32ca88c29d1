/*
 * Base for the resources in this package. It holds meta, identifiers, narrative text and contained
 * resources, and reads and writes them as JSON or XML. The static createResource maps a
 * resourceType name plus the meta profile URLs to a concrete subclass. validateElements (JSON) and
 * parseXmlResource (XML) first pick the class that way, then fill it. Contained resources are
 * parsed and written recursively through the same paths. Two static flags, useNhsIdentifier and
 * includeContained, are shared by every instance and change identifier creation and XML output for
 * all of them.
 */
package app.clinical;

import java.text.ParseException;

public abstract class Stu3Resource extends AbstractFhirResource implements FhirConstants2 {

  /**
   * Carries version id, last-updated time and profile URLs. getEtag, getProfileUrl and describeId
   * read it without a null check.
   */
  private Stu3Meta meta = null;
  /**
   * List of Stu3Identifier. It stays null until the first addIdentifier, or until it is read or
   * set.
   */
  private DataList identifiers = null;
  /**
   * List of nested Stu3Resource objects, parsed through the same factory as top-level resources.
   */
  private DataList contained = null;
  private Stu3Narrative text = null;

  /**
   * Switches addCrossCareSettingIdentifier between a generated UUID and the resource id. The
   * switch is process-wide.
   */
  private static boolean useNhsIdentifier = false;

  /**
   * Public and static: turning it off stops every resource from writing contained resources into
   * XML.
   */
  public static boolean includeContained = true;

  protected Stu3Resource() {
  }

  public Stu3Resource(String resourceId) {
    this.resourceId = resourceId;
  }
  
  @Override
  public DataList buildTypeRegistry() {
    return null;
  }
  
  @Override
  public DataList buildReverseRegistry() {
    return null;
  }

  @SuppressWarnings("javadoc")
  public NameSet getAllowedFields(boolean includeExtensions, boolean includeDetails) {
    var allowedNames = new NameSet();
    allowedNames.add("resourceType");
    allowedNames.add("id");
    allowedNames.add("meta");
    allowedNames.add("text");
    allowedNames.add("contained");
    allowedNames.add("extension");
    allowedNames.add("identifier");
    return allowedNames;
  }

  @SuppressWarnings("javadoc")
  public NameSet getAllowedExtensionUrls(boolean includeExtensions, boolean includeDetails) {
    // Empty here, so validateUnexpectedFields reports every extension URL unless a subclass adds
    // names.
    return new NameSet();
  }

  /**
   * @param element
   *          an xml-tag for the resource
   * @param resourceType
   * @return null if valid; else an error
   * @throws InvalidResourceException if resource is invalid
   */
  public static String validateUnexpectedFields(XmlTag element, String resourceType)
      throws InvalidResourceException {
    // A throwaway instance is built only to ask which fields and extension URLs its profile
    // allows. At validation level 2 an unsupported type makes createResource throw instead of
    // reaching the null check.
    var resource = createResource(resourceType, Stu3Meta.fromXml(element));
    if (resource == null) return "Unexpected resource " + resourceType + " or invalid meta.profile";

    var problems = new DataList();
    var allowedFields = resource.getAllowedFields(false, true);
    var allowedExtensions = resource.getAllowedExtensionUrls(false, true);

    var children = element.getChildTags();
    var size = children.size();
    // A child named extension is checked twice: once by name, and once by its url attribute. For
    // example, a stray <foo> plus an extension with an unknown url X gives "Unexpected field
    // Patient.foo. Unexpected field Patient.extension[X]".
    for (var i = 0; i < size; i++) {
      var child = (XmlTag) children.get(i);
      
      var childName = child.getTagName();
      if (!allowedFields.contains(childName)) {
        problems.add("Unexpected field " + resourceType + "." + childName);
      }

      if (childName.equals("extension")) {
        var url = child.getAttribute("url");
        if (!allowedExtensions.contains(url)) {
          problems.add("Unexpected field " + resourceType + ".extension[" + url + "]");
        }
      }
    }
    if (!DataList.isNullOrEmpty(problems)) {
      // Problems are joined with ". ". The method returns null when there are none.
      return DataList.join(problems, ". ");
    }
    return null;
  }

  @Override
  public DataList readExtensions(JsonObject json) throws ParseException, InvalidResourceException {
    return Stu3Extension.listUrls(json);
  }

  /**
   * @param json
   *          The json object containing the resource
   * @param key
   *          The key in the containing json
   * @return A list of resources
   * @throws ParseException if bad resource
   * @throws InvalidResourceException if resource is invalid
   */
  public static DataList parseJsonResourceList(JsonObject json, String key)
      throws ParseException, InvalidResourceException {
    // The key must hold a JSON array. An absent key gives null rather than an empty list. Each
    // entry goes through validateElements, so its own resourceType and profiles choose its class.
    var array = (JsonArray) json.getRaw(key);
    if (array == null) {
      return null;
    }
    var resources = new DataList();
    for (var i = 0; i < array.size(); i++) {
      resources.add(validateElements((JsonObject) array.get(i)));
    }
    return resources;
  }

  /**
   * @param element
   *          The xml tag containing the resource
   * @param name
   *          The name of the resource
   * @return A list of resources having the name
   * @throws ParseException if bad format
   * @throws InvalidResourceException if bad resource
   */
  private static DataList parseXmlResourceList(XmlTag element, String name)
      throws ParseException, InvalidResourceException {
    var elements = element.getChildrenByName(name);
    if (elements == null) {
      return null;
    }
    var resources = new DataList();
    for (var i = 0; i < elements.size(); i++) {
      // Each <contained> wrapper holds a single resource element whose tag name selects the class.
      // This mirrors the layout writeChildren produces.
      resources.add(parseXmlResource(((XmlTag) elements.get(i)).getSingleChild()));
    }
    return resources;
  }

  /**
   * @return The ETag of this resource
   */
  public String getEtag() {
    // Needs meta to be set. Version id "3" gives the weak ETag W/"3".
    var hash = getMeta().getVersionId();
    return "W/\"" + hash + "\"";
  }

  @Override
  public JsonObject toJsonValue() {
    var json = super.toJsonValue();
    // The base fields are added after those from the superclass.
    json.putConvertible("meta", meta);
    json.putConvertibleList("identifier", identifiers);
    json.putConvertible("text", text);
    json.putConvertibleList("contained", contained);
    return json;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    // The reading lives in fromJsonBase, so a subclass that overrides fromJsonTree can still call
    // the shared part directly.
    fromJsonBase(json);
  }

  /** Reads only the fields every resource here has: resourceType, id, meta, identifier, text and contained. */
  public void fromJsonBase(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);

    meta = Stu3Meta.fromJsonProperty(json, "meta");
    identifiers = Stu3Identifier.fromJsonList(json, "identifier");
    text = Stu3Narrative.fromJsonProperty(json, "text");
    // Contained entries are parsed recursively, each validated and built by its own resourceType.
    contained = parseJsonResourceList(json, "contained");
  }

  @Override
  public void writeChildren(XmlTag element) {
    // Each contained resource gets its own <contained> element with the resource's full XML tree
    // inside.
    if (includeContained) {
      if (!DataList.isNullOrEmpty(contained)) {
        for (var i = 0; i < contained.size(); i++) {
          var resource = (Stu3Resource) contained.get(i);
          var child = new XmlTag("contained");
          element.addChild(child);
          child.addChild(resource.toXmlTree());
        }
      }
    }
  }

  @Override
  public void writeHeader(XmlTag element) {
    element.addChildFromAdapter("text", text);
  }

  @Override
  public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {
    var tagName = element.getTagName();
    // The element tag must equal this class's resource type name. A mismatch is a ParseException
    // at offset 0.
    if (StringUtils.isBlank(tagName, false) || !tagName.equals(getResourceTypeName())) {
      throw new ParseException("Wrong resourceType field [" + tagName + "] for resource [" + getResourceTypeName() + "]", 0);
    }
    // The id is read from the "value" attribute of the <id> child.
    this.resourceId = XmlTag.getChildAttribute(element, "id", "value");
    this.meta = Stu3Meta.fromXml(element);
    this.identifiers = Stu3Identifier.fromXmlElements(element);
    this.text = Stu3Narrative.fromXmlProperty(element, "text");
    this.contained = parseXmlResourceList(element, "contained");
  }

  /**
   * @return the text
   */
  public Stu3Narrative getText() {
    return text;
  }

  /**
   * @param text
   *          the text to set
   */
  public void setText(Stu3Narrative text) {
    this.text = text;
  }

  /**
   * @return the meta
   */
  public Stu3Meta getMeta() {
    return meta;
  }

  /**
   * @param meta
   *          the meta to set
   */
  public void setMeta(Stu3Meta meta) {
    this.meta = meta;
  }

  /**
   * Reads meta's version id; null when there is no meta.
   */
  public String getVersionId() {
    return meta == null ? null : meta.getVersionId();
  }

  /** The single profile URL of meta. */
  public String getProfileUrl() {
    // Throws if meta is null.
    return (String) meta.getProfiles().getSingleOrNull();
  }

  @Override
  public void setPair(String system, String value) {
    // Stores the pair as an identifier with no type and no extensions.
    addIdentifier(system, value, null);
  }

  /**
   * @param system identifier system
   * @param value identifier value
   * @param extensions identifier extensions
   */
  public void addIdentifier(String system, String value, DataList extensions) {
    addIdentifier(system, value, null, extensions);
  }

  /**
   * @param system identifier system
   * @param value identifier value
   * @param type identifier type
   * @param extensions identifier extensions
   */
  public void addIdentifier(String system, String value, String type, DataList extensions) {
    // Blank values are dropped silently, and the list is created lazily on the first real add.
    // Repeated calls append, so the same system can appear more than once.
    if (StringUtils.isBlank(value, true)) return;
    if (identifiers == null) {
      identifiers = new DataList();
    }
    var identifier = new Stu3Identifier(system, value, type);
    if (extensions != null) {
      identifier.setExtensions(extensions);
    }
    identifiers.add(identifier);
  }

  /**
   * @param system identifier system
   * @return The value of the first matching identifier
   */
  public String getIdentifierValue(String system) {
    // Returns the value of the first identifier whose system matches exactly, or null when none
    // match.
    var identifier = getFirstIdentifier(system);
    if (identifier == null) {
      return null;
    }
    return identifier.getValue();
  }

  /**
   * @param system identifier system
   * @return Null or the first matching identifier
   */
  public Stu3Identifier getFirstIdentifier(String system) {
    var matches = findIdentifiers(system);
    if (DataList.isNullOrEmpty(matches)) return null;
    var identifier = (Stu3Identifier) matches.firstOrNull();
    if (identifier == null) return null;
    return identifier;
  }

  /**
   * @param system
   *          The system to search
   * @return A list of the matching identifiers or null
   */
  public DataList findIdentifiers(String system) {
    // Returns null when there are no identifiers at all, but an empty list when none match. system
    // must be non-null because equals is called on it. An identifier with a null system never
    // matches.
    if (DataList.isNullOrEmpty(identifiers)) {
      return null;
    }
    var matches = new DataList();
    var size = identifiers.size();
    for (var i = 0; i < size; i++) {
      var identifier = (Stu3Identifier) identifiers.get(i);
      if (system.equals(identifier.getSystem())) {
        matches.add(identifier);
      }
    }
    return matches;
  }

  @Override
  public void setTagName(String tagName) {
    // The whole meta is replaced by one built from the string, so any version id or last-updated
    // time set earlier is lost.
    this.meta = Stu3Meta.fromString(tagName);
  }

  /** Same as setTagName: the profile URL is the tag. */
  public void setProfile(String profileUrl) {
    setTagName(profileUrl);
  }

  @Override
  public void reset() {
    // Acts only when there is no meta or no version id. The version id becomes computeHash(), and
    // lastUpdated is filled only if missing. A resource that already has a version id is left
    // untouched.
    if (meta == null || StringUtils.isBlank(meta.getVersionId())) {
      var hash = computeHash();
      if (meta == null) {
        this.meta = new Stu3Meta();
      }
      meta.setVersionId(hash);
      if (meta.getLastUpdated() == null) {
        meta.setLastUpdated(FuzzyDate.now());
      }
    }
  }

  /**
   * @return the identifiers
   */
  @Override
  public DataList getIdentifiers() {
    return identifiers;
  }

  /**
   * @param identifiers
   *          the identifiers to set
   */
  public void setIdentifiers(DataList identifiers) {
    this.identifiers = identifiers;
  }

  /**
   * Create the resource from the json
   * 
   * @param json
   *          The json object containing the resource
   * @param key
   *          The key in the containing json
   * @return The resource specified by the key
   * @throws ParseException if bad format
   * @throws InvalidResourceException if bad resource
   */
  public static Stu3Resource parseNestedResource(JsonObject json, String key)
      throws ParseException, InvalidResourceException {
    // The key must hold a single JSON object. Absence gives null.
    var nested = (JsonObject) json.getRaw(key);
    if (nested == null) {
      return null;
    }
    return validateElements(nested);
  }

  /**
   * @param json
   *          The json to validate
   * @return a resource if the object supports one
   * @throws ParseException if bad format
   * @throws InvalidResourceException if bad resource
   */
  public static Stu3Resource validateElements(JsonObject json)
      throws ParseException, InvalidResourceException {
    // The class is chosen from resourceType and the meta profiles. validate(json) runs on the raw
    // JSON before fromJsonTree fills the fields.
    Stu3Resource resource = createResource(json.getString("resourceType"),
        Stu3Meta.fromJsonProperty(json, "meta"));
    if (resource != null) {
      resource.validate(json);
      resource.fromJsonTree(json);
    }
    return resource;
  }

  /**
   * @param element
   *          the element representing the resource
   * @return the resource based on the name of the supplied element
   * @throws ParseException if bad format
   * @throws InvalidResourceException if bad resource
   */
  public static Stu3Resource parseXmlResource(XmlTag element)
      throws ParseException, InvalidResourceException {
    if (element == null) {
      return null;
    }
    // Same selection as the JSON path, but the type comes from the element's tag name.
    var resource = createResource(element.getTagName(), Stu3Meta.fromXml(element));
    if (resource != null) {
      resource.readFromElement(element);
    }
    return resource;
  }

  /**
   * @param json
   *          The json representing a resource
   * @return the resource based on the fields in the supplied json
   */
  public static Stu3Resource fromJsonString(String json) {
    try {
      // Any of the three failures is logged and turned into null. An unsupported type at a lenient
      // validation level also gives null, so callers cannot tell the two apart.
      return validateElements(JsonObject.parse(json));

    } catch (JsonException jsonError) {
      Log.error(jsonError);

    } catch (ParseException parseError) {
      Log.error(parseError);

    } catch (InvalidResourceException resourceError) {
      Log.error(resourceError);
    }

    return null;
  }

  /**
   * @param resourceType
   * @param meta
   * @return the resource specified by the name
   * @throws InvalidResourceException if bad resource
   */
  public static Stu3Resource createResource(String resourceType, Stu3Meta meta)
      throws InvalidResourceException {
    // With no meta, the profiles list is empty, so the contains checks below still run. The checks
    // for no profile at all then decide the class.
    var profiles = new DataList();
    if (meta != null) {
      profiles = meta.getProfiles();
    }
    Stu3Resource resource = null;

    // Dispatch goes first by resourceType, then by profile URL in the order written, and the first
    // match wins. Some branches return straight away. Those that assign resource fall through to
    // the unsupported check below. For example, a Patient with no profile matches neither URL and
    // becomes unsupported.
    if (resourceType.equals("Organization")) {
      resource = createOrganizationResource(profiles);
    } else if (resourceType.equals("Bundle")) {
      resource = createBundleResource(profiles);
    } else if (resourceType.equals("OperationOutcome")) {
      // An OperationOutcome with no matching profile falls back to Stu3OperationOutcome, so this type
      // never reaches the unsupported path.
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Response-OperationOutcome-1")) {
        resource = ItkOperationOutcome.createEmpty();
        
      } else if (profiles.contains(GpConnectOperationOutcome.PROFILE_URL19)) {
        resource = GpConnectOperationOutcome.createEmpty();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/eRS-OperationOutcome-1")) {
        resource = EresOperationOutcome.create();
        
      } else {
        resource = new Stu3OperationOutcome();
      }
      
    } else if (resourceType.equals("MessageHeader")) {
      // MessageHeader has no fallback. Without one of these two profiles it is unsupported.
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-MessageHeader-2")) {
        resource = ItkMessageHeader.create();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/Event-MessageHeader-1")) {
        resource = EventMessageHeader.create();
      }
      
    } else if (resourceType.equals("Practitioner")) {
      resource = createPractitionerResource(profiles);
      
    } else if (resourceType.equals("Device")) {
      resource = createDeviceResource(profiles);
      
    } else if (resourceType.equals("Encounter")) {
      resource = createEncounterResource(profiles);
      
    } else if (resourceType.equals("Immunization")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-DM-Immunization-1")) {
        resource = new ItkImmunization();
        
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Immunization-1")) {
        resource = new ImmunizationExtensions();
        
      } else {
        resource = new Immunization();
      }
      
    } else if (resourceType.equals("Composition")) {
      resource = createCompositionResource(profiles);
      
    } else if (resourceType.equals("List")) {
      resource = createListResource(profiles);
      
    } else if (resourceType.equals("AllergyIntolerance")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-AllergyIntolerance-1")) {
        resource = new ItkAllergyIntolerance();
      }
      
    } else if (resourceType.equals("Condition")) {
      // The resource argument is still null here. createConditionResource ignores it.
      resource = createConditionResource(profiles, resource);
      
    } else if (resourceType.equals("Procedure")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Procedure-1")) {
        resource = new ItkProcedure();
        
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Procedure-1")) {
        resource = CareConnectProcedure.create();
      }
      
    } else if (resourceType.equals("Patient")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Patient-1")) {
        resource = new Stu3Patient();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Patient-1")) {
        resource = new GpcPatient();
      }
      
    } else if (resourceType.equals("RelatedPerson")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-RelatedPerson-1")) {
        resource = new ItkRelatedPerson();
        
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-RelatedPerson-1")) {
        resource = CareConnectRelatedPerson.create();
      }
      
    } else if (resourceType.equals("Location")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Location-1")) {
        resource = new CareConnectLocation();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Location-1")) {
        resource = GpcLocation.createEmpty();
        
      } else if (profiles.contains("http://hl7.org/fhir/stu3/Location.html") || profiles.isEmpty()) {
        resource = new LocationResource();
      }
      
    } else if (resourceType.equals("Binary")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Attachment-Binary-1")) {
        resource = new AttachmentBinary();
        
      } else {
        resource = new Binary();
      }
      
    } else if (resourceType.equals("MedicationDispense")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-MedicationDispense-1")) {
        resource = new MedicationDispenseProfile();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationDispense-1")) {
        resource = new GpcMedicationDispense();
        
      } else {
        resource = new Stu3MedicationDispense();
      }
      
    } else if (resourceType.equals("Medication")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Medication-1")) {
        resource = new MedicationProfile();
        
      } else if (profiles.contains("http://hl7.org/fhir/stu3/Medication.html") || profiles.isEmpty()) {
        resource = new MedicationResource();
      }
      
    } else if (resourceType.equals("HealthcareService")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-HealthcareService-1")) {
        // Returns directly. Without the profile it drops to the unsupported check.
        return CareConnectHealthcareService.create();
      }
      
    } else if (resourceType.equals("Communication")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Communication-1")) {
        return new CareConnectCommunication();
      }
      
    } else if (resourceType.equals("EpisodeOfCare")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-EpisodeOfCare-1")) {
        return CareConnectEpisodeOfCare.create();
      }
      
    } else if (resourceType.equals("Observation")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Observation-1")) {
        return CareConnectObservation.create();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Observation-1")) {
        return GpcObservation.create();
      }

    } else if (resourceType.equals("DiagnosticReport")) {
      // The base-URL-or-empty test runs first, so a list that holds both the base URL and a
      // CareConnect URL gives the plain DiagnosticReport.
      if (profiles.contains("http://hl7.org/fhir/stu3/DiagnosticReport.html") || DataList.isNullOrEmpty(profiles)) {
        resource = DiagnosticReport.create();
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-DiagnosticReport-1")){
        resource = CareConnectDiagnosticReport.newInstance();
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-DiagnosticReport-1")){
        resource = GpcDiagnosticReport.create();
        
      } 
    } else if (resourceType.equals("PractitionerRole")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-PractitionerRole-1")) {
        return new Stu3PractitionerRole();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-PractitionerRole-1")) {
        return ResourceProfile.newInstance();
      }
      
    } else if (resourceType.equals("Endpoint")) {
      // Endpoint and Provenance are built whatever the profiles are.
      return new Endpoint();
      
    } else if (resourceType.equals("ReferralRequest")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/eRS-ReferralRequest-1")) {
        return EresReferralRequest.create();
      }
      
    } else if (resourceType.equals("DocumentReference")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/eRS-DocumentReference-1")) {
        return EresDocumentReference.create();
        
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-DocumentReference-1")) {
        return new GpcDocumentReference();
      
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-DocumentReference-1")) {
        return new CareConnectDocumentReference();
      
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-DocumentReference-1")) {
        return new GpcDocumentReference2();
      }
      
    } else if (resourceType.equals("Appointment")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/eRS-Appointment-1")) {
        return EresAppointment.create();
      
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Appointment-1")) {
        return new GpConnectAppointment();
      
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Appointment-1")) {
        return new CareConnectAppointment();
      }
        
    } else if (resourceType.equals("CareTeam")) {
      if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-CareTeam-1")) {
        return CareConnectCareTeam.newInstance();
      }
      
    } else if (resourceType.equals("Slot")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Slot-1")
          || profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Slot-1")) {
        return GpConnectSlot.create();
      }
      
    } else if (resourceType.equals("Schedule")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Schedule-1")
          || profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Schedule-1")) {
        return GpConnectSchedule.create();
      }
      
    } else if (resourceType.equals("MedicationRequest")) {
      if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationRequest-1")) {
        // MedicationRequest is supported only with the GPC profile.
        resource = EpsMedicationRequest.newInstance();
      }
      
    } else if (resourceType.equals("ProcedureRequest")) {
      if (profiles.contains("http://hl7.org/fhir/StructureDefinition/ProcedureRequest") || DataList.isNullOrEmpty(profiles)) {
        resource = ProcedureRequest.create();
      } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-ProcedureRequest-1")) {
        resource = CareConnectProcedureRequest.create();
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ProcedureRequest-1")) {
        resource = GpcProcedureRequest.create();
      } 
    } else if (resourceType.equals("Provenance")) {
      resource = Provenance.create();
      
    } else if (resourceType.equals("ClinicalImpression")) {
      if (profiles.contains("http://hl7.org/fhir/StructureDefinition/ClinicalImpression") || DataList.isNullOrEmpty(profiles)) {
        resource = new ClinicalImpression();
      } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-ClinicalImpression-1")) {
        resource  = GpcClinicalImpression.create();
        
      } 
    } 

    // Builds, for example, "Unsupported resource [Patient] with resource profile(s) X". It throws
    // only at validation level 2. Otherwise it logs at debug level and returns null.
    if (resource == null) {
      var message = "Unsupported resource [" + resourceType + "]";
      var resourceProfiles = DataList.join(profiles, ", ");
      if (!StringUtils.isBlank(resourceProfiles)) {
        message += " with resource profile(s) " + resourceProfiles;
      }

      if (AbstractFhirResource.validationLevel == 2) {
        throw new InvalidResourceException(message);
      }
      Log.debug(message);
    }

    return resource;
  }

  /**
   * Returns null when neither profile is present, which makes the caller report the Condition as
   * unsupported.
   */
  public static Stu3Resource createConditionResource(DataList profiles, Stu3Resource resource) {
    if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Condition-1")) {
      return new ItkCondition();
      
    }
    if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Condition-1")) {
      return new GpcCondition();
      
    } 
    return null;
  }

  public static Stu3Resource createEncounterResource(DataList profiles) {
    if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Encounter-1")) {
      return new ItkEncounter();

    } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Encounter-1")) {
      return new CareConnectEncounter();
      
    } else if (profiles.contains("https://hl7.org/fhir/stu3/Encounter.html") || profiles.isEmpty()) {
      return new Stu3Encounter();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Encounter-1")) {
      return GpcEncounter.buildExtensions();
      
    }
    return null;
  }

  public static Stu3Resource createListResource(DataList profiles) {
    if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Allergy-List-1")) {
      return new AllergyList();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Condition-List-1")) {
      return new ConditionList();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Procedure-List-1")) {
      return new ProcedureList();
      
    } else if (!DataList.difference(profiles, getMedicationListProfiles()).isEmpty()) {
      return new ListResource();
    }
    return null;
  }

  /**
   * A fresh list is built on every call.
   */
  public static DataList getMedicationListProfiles() {
    var profiles = new DataList();
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Medication-List-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-MedicationDispense-List-1");
    return profiles;
  }

  public static Stu3Resource createCompositionResource(DataList profiles) {
    // Composition2 is given the caller's profile list as its meta profiles. Every other profile
    // set, including an empty one, gives Stu3Composition, so this never returns null.
    var matched = DataList.difference(profiles, getCompositionProfiles());
    if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Composition-1")
        || !matched.isEmpty()) {
      var composition = new Composition2();
      composition.getMeta().setProfiles(profiles);
      return composition;
    }

    return new Stu3Composition();
  }

  /**
   * A fresh list on every call, used by createCompositionResource to pick Composition2.
   */
  public static DataList getCompositionProfiles() {
    var profiles = new DataList();
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-DM-EmergencySupply-Composition-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-ECD-Composition-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-EDIS-Composition-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-MH-Composition-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-OPL-Composition-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-DM-DMIRS-Composition-1");
    profiles.add("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-DM-Immunization-Composition-1");
    return profiles;
  }

  public static Stu3Resource createDeviceResource(DataList profiles) {
    // No profiles means the plain Stu3Device.
    if (DataList.isNullOrEmpty(profiles)) {
      // Either no profiles or the base device URL gives Stu3Device. An unmatched profile gives
      // null.
      return Stu3Device.create();

    } else if (profiles.contains("https://www.hl7.org/fhir/STU3/device.html")) {
      return Stu3Device.create();

    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Device-1")) {
      return new ItkDevice();
    }
    return null;
  }

  public static Stu3Resource createPractitionerResource(DataList profiles) {
    if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Header-Practitioner-1")) {
      return HeaderPractitioner.create();
      
    } else if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Practitioner-1")
        || profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Practitioner-1")) {
      return new PractitionerProfile();
 
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Practitioner-1") || DataList.isNullOrEmpty(profiles)) {
      return new Stu3Practitioner();
    }
    
    return null;
  }

  public static Stu3Resource createBundleResource(DataList profiles) {
    // Several generic bundle URLs give Stu3Bundle. They are matched as literal strings, including
    // the one with a trailing space.
    if (DataList.isNullOrEmpty(profiles)) {
      return Stu3Bundle.newInstance();

    } else if (profiles.contains("http://hl7.org/fhir/stu3/Bundle.html")) {
      return Stu3Bundle.newInstance();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Message-Bundle-1")) {
      return new MessageBundle();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Document-Bundle-1")) {
      return DocumentBundle.create();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-StructuredRecord-Bundle-1")) {
      return StructuredRecordBundle.create();
      
    } else if (profiles.contains("http://hl7.org/fhir/STU3/StructureDefinition/Bundle")
        || profiles.contains("https://hl7.org/fhir/STU3/StructureDefinition/Bundle")
        || profiles.contains("https://hl7.org/fhir/STU3/StructureDefinition/Bundle ")
        || profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Searchset-Bundle-1")
    ) {
      return Stu3Bundle.newInstance();
    }
    return null;
  }

  public static Stu3Resource createOrganizationResource(DataList profiles) {
    if (profiles.contains("https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Organization-1")) {
      return CareConnectOrganization.create();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-ITK-Header-Organization-1")) {
      return HeaderOrganization.create();
      
    } else if (profiles.contains("https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Organization-1")) {
      return GpcOrganization.create();
      
    } else if (DataList.isNullOrEmpty(profiles)) {
      // The plain organization is used only when there are no profiles. An unrecognised profile
      // gives null.
      return new Stu3Organization();
    }
    return null;
  }

  /**
   * @return the contained
   */
  public DataList getContained() {
    return contained;
  }

  /**
   * @param contained
   *          A list of contained resources
   */
  public void setContained(DataList contained) {
    this.contained = contained;
  }

  /**
   * @param resource A contained resource
   */
  public void addContained(Stu3Resource resource) {
    if (contained == null) {
      contained = new DataList();
    }

    // Lazily creates the list and skips a resource that is already present. The resource is marked
    // changed either way.
    contained.addIfAbsent(resource);
    resource.setChanged(true);
  }

  /**
   * @param resources
   *          A list of contained resources
   */
  public void addAllContained(DataList resources) {
    // The list must be non-null, and each entry must be a Stu3Resource.
    var size = resources.size();
    for (var i = 0; i < size; i++) {
      addContained((Stu3Resource) resources.get(i));
    }
  }

  /**
   * @param reference
   *          The reference to the contained resource
   * @return The contained resource specified by the reference
   */
  public Stu3Resource findContainedById(ReferenceValue reference) {
    if (DataList.isNullOrEmpty(contained)) {
      return null;
    }
    if (reference == null) {
      return null;
    }

    // A local reference "#abc" becomes "abc" and is compared with each contained resource id. The
    // first match is returned.
    var id = StringUtils.stripPrefix(reference.getReference(), '#');
    for (var i = 0; i < contained.size(); i++) {
      var resource = (Stu3Resource) contained.get(i);
      if (id.equals(resource.getResourceId())) {
        return resource;
      }
    }
    return null;
  }

  @SuppressWarnings("javadoc")
  public static boolean isUseNhsIdentifier() {
    return useNhsIdentifier;
  }

  @SuppressWarnings("javadoc")
  public static void setUseNhsIdentifier(boolean enabled) {
    Stu3Resource.useNhsIdentifier = enabled;
  }

  /**
   * Create and add a cross care setting identifier for the resource
   */
  public void addCrossCareSettingIdentifier() {
    var id = getResourceId();
    // A resource without an id gets no identifier, and the method only logs.
    if (StringUtils.isBlank(id)) {
      Log.debug("Unable to create cross care setting identifier as the resource (" + getClass()
          + ") doesn't have an ID");
      return;
    }

    if (useNhsIdentifier) {
      // In NHS mode every call generates a new UUID, so repeated calls add further distinct
      // identifiers. Otherwise the resource id is used under the vendor system.
      setPair("https://fhir.nhs.uk/Id/cross-care-setting-identifier", UuidGenerator.getInstance().generate());

    } else {
      setPair("https://vendor.example/Id/ccs-id", id);
    }
  }

  @Override
  public String describeId() {
    // Needs meta to be set. It appends the version id line to the superclass description.
    return TempBuffers.concatAll(super.describeId(), "Version: ", meta.getVersionId(), "\r\n");
  }

  @Override
  public FhirObject getContainer() {
    // Meta is reported as the container of this resource.
    return getMeta();
  }
}
