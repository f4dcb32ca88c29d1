package app.clinical;

import java.text.ParseException;
import java.util.Collection;

/**
 * Backbone element for one contact of a patient, read from and written to both JSON and XML. The
 * list fields start as empty lists and the single values start as null.
 */
public final class PatientContact2 extends FhirBackboneElement {

    private DataList relationships = new DataList();
    private Stu3HumanName name = null;
    private DataList telecoms = new DataList();
    private Stu3Address address = null;
    private String gender = null;
    private ReferenceValue organization = null;

    //================== Parsing =====================


    public static PatientContact2 fromJson(JsonObject json) throws ParseException,
            InvalidResourceException {
        // Builds a new contact and fills it from the JSON. Parse errors propagate to the caller.
        PatientContact2 contact = new PatientContact2();
        contact.fromJsonTree(json);
        return contact;
    }


    /**
     * Parses the array of contacts under the given name.
     *
     * @param json
     * @param contactName
     * @return the contacts, or null if the array is missing
     * @throws ParseException
     * @throws InvalidResourceException
     */
    public static DataList parseContactsJson(JsonObject json,
            String contactName) throws ParseException,
            InvalidResourceException {
        JsonArray array = json.getArray(contactName);
        // Callers must check for null. An array that is present but empty gives an empty list.
        if (array == null) {
            return null;
        }
        DataList contacts = new DataList();
        for (int i = 0; i < array.size(); i++) {
            // Each array element is cast to JsonObject, so any other element type throws
            // ClassCastException.
            JsonObject contactJson = (JsonObject) array.get(i);
            contacts.add(PatientContact2.fromJson(contactJson));
        }
        return contacts;
    }


    public static PatientContact2 fromXml(XmlTag xml) throws ParseException,
            InvalidResourceException {
        PatientContact2 contact = new PatientContact2();
        contact.readFromElement(xml);
        return contact;
    }


    /**
     * Parses the child tags of the given name as contacts.
     *
     * @param xml
     * @param contactTag
     * @return the contacts, or null if there are no such children
     * @throws ParseException
     * @throws InvalidResourceException
     */
    public static DataList parseContactsXml(XmlTag xml, String contactTag)
            throws ParseException, InvalidResourceException {
        DataList contacts = xml.getChildrenByName(contactTag);
        if (contacts == null) {
            return null;
        }
        DataList list = new DataList();
        for (int i = 0; i < contacts.size(); i++) {
            // Each child is cast to XmlTag before it is parsed.
            list.add(PatientContact2
                    .fromXml((XmlTag)
                    contacts.get(i)));
        }
        return list;
    }



    // =============== JSON ========================


    @Override
    public void fromJsonTree(JsonObject json) throws ParseException,
            InvalidResourceException {
        // Every field is reassigned from what its helper returns, so values set before parsing are
        // replaced.
        relationships = CodeableConceptValue.getXmlCodingList(json, "relationship");
        name = Stu3HumanName.fromJsonProperty(json, "name");
        telecoms = ContactPointValue.fromXmlChild(json, "telecom");
        address = Stu3Address.parseJsonSingle(json, "address");
        gender = json.getString("gender");
        organization = ReferenceValue.fromJsonChild(json, "organization");
    }

    /**
     *
     * The JsonObject of the Contact
     * property represented by this
     * instance.
     *
     *
     * @return
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject json = new JsonObject();
        json.putConvertibleList("relationship", relationships);
        json.putValue("name", name);
        json.putConvertibleList("telecom", telecoms);
        json.putValue("address", address);
        json.putStringIfNotEmpty("gender", gender);
        json.putValue("organization", organization);
        return json;
    }

    // ================ XML ======================

    @Override
    public void readFromElement(XmlTag xml) throws ParseException,
            InvalidResourceException {
        relationships = CodeableConceptValue.getJsonCodingList(xml, "relationship");
        name = Stu3HumanName.fromXmlProperty(xml, "name");
        telecoms = ContactPointValue.fromJsonChild(xml, "telecom");
        XmlTag addressTag =
                xml.getSingleChildByName("address");
        // The address is assigned only when the tag exists. Without an address tag, any address
        // already held is kept, unlike the other fields.
        if (addressTag != null) {
            address = Stu3Address.parseXml(addressTag);
        }
        gender = XmlTag.getChildAttribute(xml, "gender",
                "value");
        organization = ReferenceValue.fromXmlChild(xml, "organization");
    }

    @Override
    public XmlTag getChild(String tagName) {
        XmlTag xml = new XmlTag(tagName);
        // Relationships may be null, as a contact read from JSON without any has them. Children are
        // added in a fixed order: relationship, name, telecom, address, gender, organization.
        int size = DataList.sizeSafe(relationships);
        for (int i = 0; i < size; i++) {
            xml.addChild(((CodeableConceptValue) relationships.
                    get(i)).getChild
                            ("relationship"));
        }
        if (name != null) {
            xml.addChild(name.getChild("name"));
        }
        FhirDataType.appendXmlElements(xml, "telecom", "value", telecoms);
        if (address != null) {
            xml.addChild(address.getChild("address"));
        }
        // Gender is written as a value attribute only when it is not blank.
        xml.setChildAttributeIfNotBlank("gender",
                "value", gender);
        if (organization != null) {
            xml.addChild(organization.getChild("organization"));
        }
        return xml;
    }

    // ================ Utils ====================

    @Override
    public ValidationOutcome validate() {
        // Returns the first failing outcome and skips the checks after it. Null means every
        // checked element passed. Gender is not checked.
        ValidationOutcome outcome = null;
        int size = DataList.sizeSafe(relationships);
        // The loop stops at the first relationship that yields an outcome.
        for (int i = 0; i < size && outcome == null; i++) {
            outcome = validateElement((CodeableConceptValue) relationships.
                    get(i));
        }
        if (outcome == null) {
            outcome = validateElement(name);
        }
        if (outcome == null) {
            outcome = FhirDataType.validateElements(telecoms);
        }
        if (outcome == null) {
            outcome = validateElement(address);
        }
        if (outcome == null) {
            outcome = validateElement(organization);
        }
        return outcome;
    }

    /**
     *
     *  Patient contact:
     *  name (if present)
     *  role
     *  telecom
     *  address
     *
     */
    @Override
    public void initializeLogging(Session3 session) {
        // Each following section is preceded by "\n" and is written only when it has content.
        session.configure("Patient contact:",
                true, false, false, -1);
        if (name != null) {
            session.setServer("\n");
            session.setServer(name
                    .buildTypeRegistry());
        }
        if (!DataList.isNullOrEmpty(relationships)) {
            DataList names = new DataList();
            for (int i = 0; i < relationships.size(); i++) {
                // Empty relationship texts are dropped. The rest are joined with ", ", and the
                // newline is written only if at least one text remains.
                names.addIfNotEmpty(((CodeableConceptValue) relationships.get(i)).getText());
            }
            if (!DataList.isNullOrEmpty(names)) {
                session.setServer("\n");
                session.setServer(DataList.join((Collection) names, ", "));

            }
        }
        // Telecoms must be non-null here. Each one gets its own line.
        for (int i = 0; i < telecoms.size(); i++) {
            session.setServer("\n");
            ((ContactPointValue) telecoms.get(i)).initializeLogging(session);
        }
        if (address != null) {
            session.setServer("\n");
            address.initializeLogging(session);
        }
    }


    // ================= Accessor ===============


    public void addRelationship(CodeableConceptValue relationship) {
        this.relationships.add(relationship);
    }

    /**
     * Get the relationships of the contact
     *
     * @return
     */
    public DataList buildTypeRegistry() {
        // Returns the stored list itself, so changes made by the caller change this contact.
        return relationships;
    }

    /**
     * Set the relationships of the contact
     *
     * @param relationValue
     */
    public void setRelationships(DataList relationValue) {
        // The list passed in is stored as is, not copied. Passing null breaks addRelationship.
        this.relationships = relationValue;
    }

    /**
     * Get the name of the contact person
     *
     * @return
     */
    public Stu3HumanName buildReverseRegistry() {
        return name;
    }

    /**
     * Set the name of the contact person
     *
     * @param name
     */
    public void setName(Stu3HumanName name) {
        this.name = name;
    }

    /**
     * Get the telecoms contact list
     *
     * @return Returns the telecoms.
     */
    public DataList getTelecoms() {
        return telecoms;
    }

    /**
     * Set the telecoms contact list
     *
     * @param telecoms
     *            The telecoms to set.
     */
    public void setTelecoms(DataList telecoms) {
        // Stored as is. A null list makes getChild and initializeLogging fail on size().
        this.telecoms = telecoms;
    }

    /**
     * Get the Address value
     *
     * @return Returns the addressValue.
     */
    public Stu3Address getAddress() {
        return address;
    }

    /**
     * Set the address value
     *
     * @param addressBlob
     *            The addressValue to set.
     */
    public void setAddress(Stu3Address addressBlob) {
        this.address = addressBlob;
    }

    /**
     * The gender value
     *
     * @return
     */
    public String getGender() {
        return gender;
    }

    /**
     * The gender value
     *
     * @param gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The organization for this person
     *
     * @return
     */
    public ReferenceValue getOrganization() {
        return organization;
    }

    /**
     * The organization for this person
     *
     * @param organization
     */
    public void setOrganization(ReferenceValue organization) {
        this.organization = organization;
    }


}
