/*
 * Represents a patient resource and converts it between JSON, XML and object form, covering names,
 * addresses, telecoms, contacts, general practitioners, links and several extensions. JSON reads
 * and writes only the NHS communication extensions. XML also handles ethnic category, birth place
 * and a birth time nested in the birthDate element, and the static emitExtensions switch governs
 * those three and the links on XML output. The NHS number is kept as an identifier written by
 * setNhsNumber and read by getNhsNumber. defaultValue requires it to be ten characters long once
 * the name, address, telecom and contact lists pass their own checks.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

@SuppressWarnings("serial")
public class Stu3Patient extends Stu3Resource {

    /**
     * Most lists start empty so the add methods can append at once; the readers replace them with
     * whatever the parsers return.
     */
    private DataList names = new DataList();

    private FuzzyDate birthDate = null;

    private DataList addresses = new DataList();

    private DataList telecoms = new DataList();

    private String gender = null;

    /**
     * A new patient is active by default. Both readers overwrite this, and the JSON writer omits
     * it when null.
     */
    private Boolean active = Boolean.TRUE;

    private ReferenceValue managingOrganization = null;

    private DataList contacts = new DataList();

    private DataList nhsCommunications = new DataList();

    /**
     * Unlike the other lists, this starts null and is only filled by the readers or
     * setGeneralPractitioners.
     */
    private DataList generalPractitioners = null;

    /**
     * Read from the XML deceased choice element only; neither writer in this class outputs it.
     */
    private FhirDataType deceased = null;

    private CodeableConceptValue ethnicCategory = null;

    /**
     * In XML this is an extension inside the birthDate element, not at patient level.
     */
    private Stu3DateTimeType birthTime = null;

    private Stu3Address birthPlace = null;

    private DataList links = new DataList();

    public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Patient-1";
    public static final int LIMIT = 10;

    /**
     * Static, so it switches every Stu3Patient at once. When false, XML output drops links and the
     * ethnic category, birth time and birth place extensions. NHS communication extensions and
     * JSON output are unaffected.
     */
    public static boolean emitExtensions = true;

    public Stu3Patient() {
    }

    /**
     * Sets PROFILE_URL as the tag name; the no-arg constructor and create leave it unset.
     */
    public Stu3Patient(String id) {
        super(id);
        setTagName(PROFILE_URL);
    }

    public static Stu3Patient create() {
        return new Stu3Patient();
    }

    public static Stu3Patient validateExtensions(JsonObject json) throws ParseException, InvalidResourceException {
        // Builds a new patient and fills it from the JSON through fromJsonTree, extension array
        // included; parse errors propagate to the caller.
        Stu3Patient patient = create();
        patient.fromJsonTree(json);
        return patient;
    }

    public static Stu3Patient createWithId(String id) {
        return new Stu3Patient(id);
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject result = super.toJsonValue();
        result.putConvertibleList("name", this.names);
        result.putConvertibleList("address", this.addresses);
        result.putConvertibleList("telecom", this.telecoms);
        this.storeValue("birthDate", this.birthDate, result);
        result.putStringIfNotEmpty("gender", this.gender);
        // active is written only when non-null, so a patient whose active was cleared omits the
        // key.
        if (this.active != null) {
            result.putBoolean("active", this.active.booleanValue());
        }

        result.putValue("managingOrganization", this.managingOrganization);
        result.putConvertibleList("contact", this.contacts);
        result.putConvertibleList("generalPractitioner", this.generalPractitioners);
        JsonArray extensions = this.buildExtensions();
        // The extension key is left out when there are no NHS communications.
        if (!extensions.isEmpty()) {
            result.putArray("extension", extensions);
        }

        return result;
    }

    protected JsonArray buildExtensions() {
        JsonArray extensions = new JsonArray();
        // Each Language becomes its own extension object carrying the NHS communication URL, with
        // the language's sub-extensions as its nested array, so two languages give two entries.
        if (!this.nhsCommunications.isEmpty()) {
            for (int i = 0; i < this.nhsCommunications.size(); ++i) {
                JsonArray JSONlanguage = Language.toList((Language) this.nhsCommunications.get(i));
                JsonObject group = new JsonObject();
                group.putStringIfNotEmpty("url", "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-NHSCommunication-1");
                group.putArray("extension", JSONlanguage);
                extensions.add(group);
            }
        }

        return extensions;
    }

    @Override
    public XmlTag toXmlTree() {
        XmlTag result = super.toXmlTree();
        // XML order is active, name, telecom, gender, birthDate, address, contact,
        // generalPractitioner, managingOrganization, then links; this class's extensions come from
        // writeSubclassFields.
        result.setChildBooleanAttribute("active", "value", this.active);
        FhirDataType.appendXmlElements(result, "name", "value", this.names);
        FhirDataType.appendXmlElements(result, "telecom", "value", this.telecoms);
        result.setChildAttributeIfNotBlank("gender", "value", this.gender);
        FhirDateFormat.setDate(result, "birthDate", "value", this.birthDate);
        FhirDataType.appendXmlElements(result, "address", "value", this.addresses);

        // Contacts are cast to PatientContact2, so any other type in the list fails with
        // ClassCastException.
        int size = this.contacts.size();
        for (int i = 0; i < size; ++i) {
            PatientContact2 tmpVal = (PatientContact2) this.contacts.get(i);
            result.addChild(tmpVal.getChild("contact"));
        }

        FhirDataType.appendXmlElements(result, "generalPractitioner", "value", this.generalPractitioners);
        if (this.managingOrganization != null) {
            result.addChild(this.managingOrganization.getChild("managingOrganization"));
        }
        // Links sit behind the same switch as the extensions, so turning it off drops them from
        // XML as well.
        if (emitExtensions) {
            this.writeLinks(result);
        }
        return result;
    }

    @Override
    public void writeSubclassFields(XmlTag element) {

        // Switchable extensions are written first, then one NHS communication extension per
        // Language regardless of emitExtensions.
        if (emitExtensions) {
            this.writeExtensions(element);
        }

        for (int i = 0; i < this.nhsCommunications.size(); ++i) {
            // Each entry is cast to Language and writes its own extension under the NHS
            // communication URL.
            Language tmpVal = (Language) this.nhsCommunications.get(i);
            tmpVal.writeExtension(element, "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-NHSCommunication-1");
        }

    }

    private void writeExtensions(XmlTag element) {
        if (this.ethnicCategory != null) {
            this.addExtension(element, "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-EthnicCategory-1",
                    this.ethnicCategory.getChild("valueCodeableConcept"));
        }

        // The birth time is attached inside the birthDate child already present in element;
        // without that child it is skipped.
        if (this.birthTime != null) {
            XmlTag birthDateElement = element.getSingleChildByName("birthDate");
            if (birthDateElement != null) {
                this.addExtension(birthDateElement, "http://hl7.org/fhir/StructureDefinition/patient-birthTime", this.birthTime.getChild("valueDateTime"));
            }
        }
        if (this.birthPlace != null) {
            this.addExtension(element, "http://hl7.org/fhir/StructureDefinition/birthPlace", this.birthPlace.getChild("valueAddress"));
        }
    }

    private void addExtension(XmlTag element, String url, XmlTag item) {
        // Wraps item in an extension element holding the url attribute and appends it to element.
        XmlTag parent = new XmlTag("extension");
        parent.setAttribute("url", url);
        parent.addChild(item);
        element.addChild(parent);
    }

    @Override
    public void fromJsonTree(JsonObject context) throws ParseException, InvalidResourceException {
        super.fromJsonTree(context);
        this.names = Stu3HumanName.parseJsonList(context, "name");
        this.addresses = Stu3Address.parseJsonList(context, "address");
        this.telecoms = ContactPointValue.fromXmlChild(context, "telecom");
        this.birthDate = this.parseAlternate("birthDate", context);
        this.gender = context.getString("gender");
        // The raw member is cast to Boolean, so a non-boolean active value fails with
        // ClassCastException.
        this.active = (Boolean) context.getRaw("active");
        // managingOrganization, contacts and generalPractitioners are each replaced from their own
        // keys.
        this.managingOrganization = ReferenceValue.fromJsonChild(context, "managingOrganization");
        this.contacts = PatientContact2.parseContactsJson(context, "contact");
        this.generalPractitioners = ReferenceValue.fromJsonList(context, "generalPractitioner");
        // JSON extensions are read last, and only NHS communication ones are kept; ethnic
        // category, birth time and birth place are not read from JSON.
        this.parseExtensionsJson(context);
    }

    @Override
    public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {
        super.readFromElement(element);
        // Names, addresses and telecoms are replaced by freshly parsed lists from the element's
        // children.
        this.names = Stu3HumanName.parseXmlList(element, "name");
        this.addresses = Stu3Address.parseXmlList(element, "address");
        this.telecoms = ContactPointValue.fromJsonChild(element, "telecom");
        this.birthDate = FhirDataType.parseXmlDate("birthDate", element);
        // Extensions inside birthDate are parsed first, which is where the birth time sits in XML.
        XmlTag birthDateElement = element.getSingleChildByName("birthDate");
        if (birthDateElement != null) {
            this.parseExtensions(birthDateElement);
        }

        this.gender = XmlTag.getChildAttribute(element, "gender", "value");
        // deceased is parsed as a choice over Stu3Observation.noValueTypes(), whereas the
        // extension values use valueTypes().
        this.deceased = Stu3DataType.parseXmlChoice(element, "deceased", Stu3Observation.noValueTypes());
        this.active = XmlTag.getChildBooleanAttribute(element, "active", "value");
        this.managingOrganization = ReferenceValue.fromXmlChild(element, "managingOrganization");
        this.contacts = PatientContact2.parseContactsXml(element, "contact");
        this.generalPractitioners = ReferenceValue.fromXmlList(element, "generalPractitioner");
        this.links = this.parseLinks(element.getChildrenByName("link"));
        // Patient-level extensions are parsed after those in birthDate with the same dispatcher,
        // so if both places carry one URL the patient-level value wins.
        this.parseExtensions(element);
    }

    private void parseExtensions(XmlTag element) throws ParseException, InvalidResourceException {
        // Dispatches on each extension's url attribute; extensions that match none of the three
        // URLs, or lack the attribute, are ignored.
        DataList children = element.getChildrenByName("extension");
        if (DataList.isNullOrEmpty(children)) {
            return;
        }

        for (int i = 0; i < children.size(); ++i) {
            XmlTag child = (XmlTag) children.get(i);
            String url = child.getAttributeOr("url", "");
            if (url.equals("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-EthnicCategory-1")) {
                // The casts assume the value choice yields the matching type; any other type fails
                // with ClassCastException.
                this.ethnicCategory = (CodeableConceptValue) Stu3DataType.parseXmlChoice(child, "value", Stu3Observation.valueTypes());
            } else if (url.equals("http://hl7.org/fhir/StructureDefinition/patient-birthTime")) {
                this.birthTime = (Stu3DateTimeType) Stu3DataType.parseXmlChoice(child, "value", Stu3Observation.valueTypes());
            } else if (url.equals("http://hl7.org/fhir/StructureDefinition/birthPlace")) {
                // The valueAddress children are parsed as a list, and getSingle picks the birth
                // place from it.
                DataList dataList = Stu3Address.parseXmlList(child, "valueAddress");
                this.birthPlace = (Stu3Address) dataList.getSingle();
            }
        }

    }

    private DataList parseLinks(DataList links) throws ParseException, InvalidResourceException {
        DataList result = new DataList();

        for (int i = 0; i < links.size(); ++i) {
            XmlTag link = (XmlTag) links.get(i);
            // Only the other reference of each link is kept; the link's other children are
            // dropped.
            XmlTag other = link.getSingleChildByName("other");
            result.add(ReferenceValue.fromXml(other));
        }

        return result;
    }

    private void writeLinks(XmlTag element) {
        for (int i = 0; i < this.links.size(); ++i) {
            ReferenceValue link = (ReferenceValue) this.links.get(i);
            XmlTag other = link.getChild("other");
            // Each reference is wrapped back as link then other, the shape parseLinks reads.
            XmlTag link2 = new XmlTag("link");
            link2.addChild(other);
            element.addChild(link2);
        }
    }

    private void parseExtensionsJson(JsonObject context) throws ParseException, InvalidResourceException {
        JsonArray JSONextensions = context.getArrayOr("extension", false);
        // With no extension array nothing changes. Otherwise NHS communications are appended to
        // the current list, so parsing twice keeps the earlier ones.
        if (JSONextensions == null) {
            return;
        }

        for (int i = 0; i < JSONextensions.size(); ++i) {
            JsonObject JSONextension = (JsonObject) JSONextensions.get(i);
            String url = JSONextension.getString("url");
            this.parseNhsCommunication(JSONextension, url);
        }

    }

    protected void parseNhsCommunication(JsonObject JSONextension, String url) throws ParseException, InvalidResourceException {
        // Creates the list if a setter left it null; addNonNull keeps a null Language out.
        if (StringUtils.equals(url, "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-NHSCommunication-1")) {
            if (this.nhsCommunications == null) {
                this.nhsCommunications = new DataList();
            }
            Language item = Language.fromNamedExtension(JSONextension, "extension");
            this.nhsCommunications.addNonNull(item);
        }
    }

    @Override
    public ValidationOutcome defaultValue() {
        // Lists are checked in the order names, addresses, telecoms, contacts, and the first error
        // is returned; only then is the NHS number checked. Example: a blank number or one of nine
        // characters yields INVALID_NHS_NUMBER with status 400. Any ten characters pass, since
        // digits are not checked.
        ValidationOutcome errorOutcome = fromCollection((Collection) this.names);
        if (errorOutcome != null) {
            return errorOutcome;
        } else {
            errorOutcome = fromCollection((Collection) this.addresses);
            if (errorOutcome != null) {
                return errorOutcome;
            } else {
                errorOutcome = fromCollection((Collection) this.telecoms);
                if (errorOutcome != null) {
                    return errorOutcome;
                } else {
                    errorOutcome = fromList((Collection) this.contacts);
                    if (errorOutcome != null) {
                        return errorOutcome;
                    } else {
                        String identifier = this.getNhsNumber();
                        return !StringUtils.isBlank(identifier) && identifier.length() == 10 ? null
                                : new ValidationOutcome("value", "INVALID_NHS_NUMBER",
                                        "There was an error accessing patient information because the NHS number is invalid.", null, 400);
                    }
                }
            }
        }
    }

    public String getNhsNumberDigits() {
        Stu3HumanName name = this.getPrimaryName();
        return StringUtils.formatName(name.buildTypeRegistry());
    }

    /**
     * Never returns null. With no names it returns an empty Stu3HumanName; otherwise it returns the
     * official name or, failing that, the first one.
     */
    public Stu3HumanName getPrimaryName() {
        if (DataList.isNullOrEmpty(this.names)) {
            return new Stu3HumanName();
        } else {
            Stu3HumanName name = this.getOfficialName();
            if (name == null) {
                name = (Stu3HumanName) this.names.getFirst();
            }

            return name;
        }
    }

    public Stu3HumanName getOfficialName() {
        Stu3HumanName result = null;

        // Returns the first name whose use is official, or null when none is; names must be
        // non-null here.
        for (int i = 0; i < this.names.size(); ++i) {
            Stu3HumanName name = (Stu3HumanName) this.names.get(i);
            NameUse use = name.getUse();
            if (use != null && use.equals(NameUse.official)) {
                result = name;
                break;
            }
        }

        return result;
    }

    public void setNhsNumber(String number) {
        // Builds one verification-status extension with code 01 and its display text, then adds
        // the number as an official identifier under the NHS number system.
        DataList extensions = new DataList();
        Stu3Extension extension = new Stu3Extension();
        extension.createByTypeName(this.getNhsVerificationExtensionUrl());
        CodingValue coding = new CodingValue();
        coding.setSystem(this.getNhsVerificationCodeSystem());
        coding.setCode("01");
        coding.setDisplay("Number present and verified");
        CodeableConceptValue code = new CodeableConceptValue();
        code.addCoding(coding);
        extension.setValue(code);
        extensions.add(extension);
        this.addIdentifier("https://fhir.nhs.uk/Id/nhs-number", number, "official", extensions);
    }

    /**
     * Subclasses can override this and getNhsVerificationCodeSystem to change the URL and code
     * system that setNhsNumber uses.
     */
    protected String getNhsVerificationExtensionUrl() {
        return "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-NHSNumberVerificationStatus-1";
    }

    protected String getNhsVerificationCodeSystem() {
        return "https://fhir.hl7.org.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1";
    }

    public String getNhsNumber() {
        // Reads the identifier value under the NHS number system, the one setNhsNumber writes.
        return this.getIdentifierValue("https://fhir.nhs.uk/Id/nhs-number");
    }

    @Override
    public String getResourceTypeName() {
        return "Patient";
    }

    public DataList getNames() {
        return this.names;
    }

    public void setNames(DataList names) {
        this.names = names;
    }

    public FuzzyDate getBirthDateElement() {
        return this.birthDate;
    }

    public void setBirthDate(FuzzyDate birthDate) {
        this.birthDate = birthDate;
    }

    public DataList getAddresses() {
        return this.addresses;
    }

    public void setAddresses(DataList addresses) {
        this.addresses = addresses;
    }

    public void addName(Stu3HumanName name) {
        // addName, addAddress, addTelecom and addContact append without a null check, so they fail
        // after a setter has stored null.
        this.names.add(name);
    }

    public void addAddress(Stu3Address address) {
        this.addresses.add(address);
    }

    public DataList getTelecoms() {
        return this.telecoms;
    }

    public void addTelecom(ContactPointValue contactPoint) {
        this.telecoms.add(contactPoint);
    }

    public void setTelecoms(DataList telecoms) {
        this.telecoms = telecoms;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean isActive() {
        return this.active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public DataList getNhsCommunications() {
        return this.nhsCommunications;
    }

    public void setNhsCommunications(DataList nhsCommunications) {
        this.nhsCommunications = nhsCommunications;
    }

    public ReferenceValue getManagingOrganization() {
        return this.managingOrganization;
    }

    public void setManagingOrganization(ReferenceValue managingOrganization) {
        this.managingOrganization = managingOrganization;
    }

    public DataList getContacts() {
        return this.contacts;
    }

    public void setContacts(DataList contacts) {
        this.contacts = contacts;
    }

    public void addContact(PatientContact2 contact) {
        this.contacts.add(contact);
    }

    public DataList getGeneralPractitioners() {
        return this.generalPractitioners;
    }

    public void setGeneralPractitioners(DataList generalPractitioners) {
        this.generalPractitioners = generalPractitioners;
    }

    public DataList getLinks() {
        return this.links;
    }

    public void setLinks(DataList links) {
        this.links = links;
    }

    public FhirDataType getDeceased() {
        return this.deceased;
    }

    public void setDeceased(FhirDataType inval) {
        this.deceased = inval;
    }

    public CodeableConceptValue getEthnicCategory() {
        return this.ethnicCategory;
    }

    public void setEthnicCategory(CodeableConceptValue inval) {
        this.ethnicCategory = inval;
    }

    public Stu3DateTimeType getBirthTime() {
        return this.birthTime;
    }

    public void setBirthTime(Stu3DateTimeType inval) {
        this.birthTime = inval;
    }

    public Stu3Address getBirthPlace() {
        return this.birthPlace;
    }

    public void setBirthPlace(Stu3Address inval) {
        this.birthPlace = inval;
    }
}
