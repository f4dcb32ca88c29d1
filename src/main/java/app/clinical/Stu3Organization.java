/*
 * Represents an organization resource with an active flag, type codings, a name, telecoms,
 * addresses and endpoint references, converted between JSON, XML and object form. The list fields
 * stay null until they are parsed, set or added to. The XML writer checks each list for null
 * before emitting one singular-named child per entry. defaultValue checks addresses and then
 * telecoms and returns the first error found. The ODS organization code is stored as an identifier
 * through the inherited setPair and read back with getIdentifierValue.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Organization extends Stu3Resource {
    public static final String profileUrl = "https://www.hl7.org/fhir/STU3/organization.html";

    private Boolean active = null;
    private DataList type = null;
    private String name = null;
    private DataList telecom = null;
    private DataList address = null;
    private DataList endpoint = null;

    public Stu3Organization(String id) {
        super(id);
        // Only this constructor sets the profile as the tag name; the no-arg one leaves it to the
        // base class.
        setTagName(profileUrl);
    }

    public Stu3Organization() {
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("name", name);
        json.putConvertibleList("address", address);
        json.putConvertibleList("telecom", telecom);
        json.putBooleanIfSet("active", active);
        json.putConvertibleList("type", type);
        json.putConvertibleList("endpoint", endpoint);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        name = json.getString("name");
        address = Stu3Address.parseJsonList(json, "address");
        telecom = ContactPointValue.fromXmlChild(json, "telecom");
        active = json.getBoolean("active");
        type = CodeableConceptValue.getXmlCodingList(json, "type");
        endpoint = ReferenceValue.fromJsonList(json, "endpoint");
    }

    @Override
    public XmlTag toXmlTree() {
        XmlTag child = super.toXmlTree();

        // XML is written in the order active, type, name, telecom, address, endpoint, which
        // differs from the JSON key order. active may be null here.
        child.setChildBooleanAttribute("active", "value", active);

        if (type != null) {
            // A null type list writes nothing; otherwise each CodeableConceptValue becomes its own
            // type child, in list order.
            int counter = type.size();
            for (int index = 0; index < counter; index++) {
                child.addChild(((CodeableConceptValue) type.get(index)).getChild("type"));
            }
        }
        child.setChildAttributeIfNotBlank("name", "value", name);

        // xml uses telecom not telecoms
        if (telecom != null) {
            int counter = telecom.size();
            for (int index = 0; index < counter; index++) {
                child.addChild(((ContactPointValue) telecom.get(index)).getChild("telecom"));
            }
        }

        if (address != null) {
            int counter = address.size();
            for (int index = 0; index < counter; index++) {
                child.addChild(((Stu3Address) address.get(index)).getChild("address"));
            }
        }

        if (endpoint != null) {
            for (int i = 0; i < endpoint.size(); i++) {
                child.addChild(((ReferenceValue) endpoint.get(i)).getChild("endpoint"));
            }
        }

        return child;
    }

    @Override
    public void readFromElement(XmlTag child) throws ParseException, InvalidResourceException {
        super.readFromElement(child);
        // Every field is replaced by what the element holds, so values set before reading are
        // overwritten.
        active = XmlTag.getChildBooleanAttribute(child, "active", "value");
        type = CodeableConceptValue.getJsonCodingList(child, "type");
        name = XmlTag.getChildAttribute(child, "name", "value");
        telecom = ContactPointValue.fromJsonChild(child, "telecom");
        address = Stu3Address.parseXmlList(child, "address");
        endpoint = ReferenceValue.fromXmlList(child, "endpoint");
    }

    @Override
    public NameSet getAllowedFields(boolean getCoreData, boolean getUserData) {
        // Adds the six organization field names to the base set for the same two flags.
        NameSet keys = super.getAllowedFields(getCoreData, getUserData);
        keys.add("active");
        keys.add("type");
        keys.add("name");
        keys.add("telecom");
        keys.add("address");
        keys.add("endpoint");

        return keys;
    }

    @Override
    public ValidationOutcome defaultValue() {
        // Addresses are checked before telecoms, and the first non-null outcome is returned; null
        // means neither list reported an error.
        ValidationOutcome error = fromCollection(address);
        if (error != null) {
            return error;
        }
        error = fromCollection(telecom);
        if (error != null) {
            return error;
        }
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "Organization";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataList getAddress() {
        return address;
    }

    public void setAddress(DataList addresses) {
        this.address = addresses;
    }

    public DataList getTelecom() {
        return telecom;
    }

    public void setTelecom(DataList telecoms) {
        telecom = telecoms;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public DataList getType() {
        return type;
    }

    public void setType(DataList types) {
        type = types;
    }

    public DataList getEndpoint() {
        return this.endpoint;
    }

    public void setEndpoint(DataList endpoints) {
        this.endpoint = endpoints;
    }

    public void addEndpoint(ReferenceValue endpointReference) {
        // endpoint starts null, so the list is created on first use; addAddress does the same for
        // address.
        if (this.endpoint == null) {
            this.endpoint = new DataList();
        }

        this.endpoint.add(endpointReference);
    }

    public void setOdsOrganizationCode(String value) {
        // Stored as an identifier pair under the ODS organization code system, the same system
        // getOdsOrganizationCode reads back.
        setPair("https://fhir.nhs.uk/Id/ods-organization-code", value);
    }

    public String getOdsOrganizationCode() {
        return getIdentifierValue("https://fhir.nhs.uk/Id/ods-organization-code");
    }

    public void addAddress(Stu3Address value) {
        if (address == null) {
            address = new DataList();
        }
        address.add(value);
    }
}
