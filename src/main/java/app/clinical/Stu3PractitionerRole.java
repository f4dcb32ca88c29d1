/*
 * Represents a practitioner role resource: an active flag, a period, references to a practitioner,
 * an organization, locations, healthcare services and endpoints, code and specialty concepts,
 * contact points and a free-text availability note. Reading and writing call the superclass first
 * and then handle each field in one fixed order, which is the same for JSON reading, JSON writing,
 * XML reading and XML writing. Unlike in Stu3Practitioner, the list fields start as null and only
 * become lists when parsed or when addCode is called, so callers of the getters must allow for
 * null. getCodings flattens the code concepts into one list.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3PractitionerRole extends Stu3Resource {

    /**
     * Each reader call overwrites every one of these fields, so values set earlier through setters
     * do not survive a later fromJsonTree or readFromElement.
     */
    private Boolean active = null;
    private Stu3Period period = null;
    private ReferenceValue practitioner = null;
    private ReferenceValue organization = null;
    private DataList code = null;
    private DataList specialty = null;
    private DataList location = null;
    private DataList healthcareService = null;
    private DataList telecom = null;
    private String availabilityExceptions = null;
    private DataList endpoint = null;

    /**
     * Reports no outcome for this resource, unlike Stu3Practitioner, which checks its names.
     */
    @Override
    public ValidationOutcome defaultValue() {
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "PractitionerRole";
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);

        this.active = json.getBoolean("active");
        // period is null when the property is missing, because Stu3Period.fromJsonProperty returns
        // null for an absent field.
        this.period = Stu3Period.fromJsonProperty(json, "period");
        this.practitioner = ReferenceValue.fromJsonChild(json, "practitioner");
        this.organization = ReferenceValue.fromJsonChild(json, "organization");
        this.code = CodeableConceptValue.getXmlCodingList(json, "code");
        this.specialty = CodeableConceptValue.getXmlCodingList(json, "specialty");
        this.location = ReferenceValue.fromJsonList(json, "location");
        this.healthcareService = ReferenceValue.fromJsonList(json, "healthcareService");
        // telecom is parsed as Stu3ContactPoint in both JSON and XML, not as ContactPointValue as in
        // Stu3Organization and Stu3Practitioner. Items in this list therefore have a different type from
        // those lists.
        this.telecom = Stu3ContactPoint.parseJsonList(json,"telecom");
        this.availabilityExceptions = json.getString("availabilityExceptions");
        this.endpoint = ReferenceValue.fromJsonList(json, "endpoint");
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();

        json.putBooleanIfSet("active", this.active);
        json.putConvertible("period", this.period);
        json.putConvertible("practitioner", this.practitioner);
        json.putConvertible("organization", this.organization);
        json.putConvertibleList("code", this.code);
        json.putConvertibleList("specialty", this.specialty);
        json.putConvertibleList("location", this.location);
        json.putConvertibleList("healthcareService", this.healthcareService);
        json.putConvertibleList("telecom", this.telecom);
        json.putStringIfNotEmpty("availabilityExceptions", this.availabilityExceptions);
        json.putConvertibleList("endpoint", this.endpoint);

        return json;
    }

    @Override
    public void readFromElement(XmlTag child) throws ParseException, InvalidResourceException {
        super.readFromElement(child);

        this.active = XmlTag.getChildBooleanAttribute(child, "active", "value");
        // Returns null when no single period child tag is found.
        this.period = Stu3Period.fromXmlProperty(child, "period");
        this.practitioner = ReferenceValue.fromXmlChild(child, "practitioner");
        this.organization = ReferenceValue.fromXmlChild(child, "organization");
        this.code = CodeableConceptValue.getJsonCodingList(child, "code");
        this.specialty = CodeableConceptValue.getJsonCodingList(child, "specialty");
        this.location = ReferenceValue.fromXmlList(child, "location");
        this.healthcareService = ReferenceValue.fromXmlList(child, "healthcareService");
        this.telecom = Stu3ContactPoint.parseXmlList(child,"telecom");
        this.availabilityExceptions = XmlTag.getChildAttribute(child, "availabilityExceptions", "value");
        this.endpoint = ReferenceValue.fromXmlList(child, "endpoint");
    }

    @Override
    public XmlTag toXmlTree() {
        XmlTag child = super.toXmlTree();

        child.setChildBooleanAttribute("active", "value", this.active);

        // Single-valued members go through addChildFromAdapter and lists through
        // addChildrenIfNotEmpty, each under the same tag name used for the JSON key.
        child.addChildFromAdapter("period", this.period);
        child.addChildFromAdapter("practitioner", this.practitioner);
        child.addChildFromAdapter("organization", this.organization);
        child.addChildrenIfNotEmpty("code", this.code);
        child.addChildrenIfNotEmpty("specialty", this.specialty);
        child.addChildrenIfNotEmpty("location", this.location);
        child.addChildrenIfNotEmpty("healthcareService", this.healthcareService);
        child.addChildrenIfNotEmpty("telecom", this.telecom);
        child.setChildAttributeIfNotBlank("availabilityExceptions", "value", availabilityExceptions);
        child.addChildrenIfNotEmpty("endpoint", this.endpoint);

        return child;
    }

    /**
     * Adds the eleven field names of this resource to the superclass set; they match the keys
     * written by toJsonValue.
     */
    @Override
    public NameSet getAllowedFields(boolean getCoreData, boolean getUserData) {
        NameSet keys = super.getAllowedFields(getCoreData, getUserData);

        keys.add("active");
        keys.add("period");
        keys.add("practitioner");
        keys.add("organization");
        keys.add("code");
        keys.add("specialty");
        keys.add("location");
        keys.add("healthcareService");
        keys.add("telecom");
        keys.add("availabilityExceptions");
        keys.add("endpoint");

        return keys;
    }

    public DataList getCodes() {
        return this.code;
    }
    /**
     * Replaces the list reference; passing null restores the state in which addCode must create a
     * new list.
     */
    public void setCodes(DataList codings) {
        this.code = codings;
    }
    /**
     * Creates the list on first use, since code is still null when nothing has been read or set.
     */
    public void addCode(CodeableConceptValue codeConcept) {
        if (this.code == null) {
            this.code = new DataList();
        }

        this.code.add(codeConcept);
    }

    public ReferenceValue getPractitioner() {
        return practitioner;
    }
    public void setPractitioner(ReferenceValue practitioner) {
        this.practitioner = practitioner;
    }

    public ReferenceValue getOrganization() {
        return organization;
    }
    public void setOrganization(ReferenceValue organization) {
        this.organization = organization;
    }

    /**
     * Always returns a new list, which is empty when code is null. Each concept's
     * buildTypeRegistry result is appended in list order, so concepts yielding one and two entries
     * give a list of three.
     */
    public DataList getCodings() {
        DataList codings = new DataList();
        if (this.code == null) {
            return codings;
        }
        for (int i=0; i<this.code.size(); i++) {
            CodeableConceptValue codeConcept = (CodeableConceptValue)this.code.get(i);
            codings.addAll(codeConcept.buildTypeRegistry());
        }
        return codings;
    }
}
