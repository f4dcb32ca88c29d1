/*
 * Represents a practitioner resource with names, gender, an active flag and contact points,
 * layered on the shared resource fields of Stu3Resource. Each reader and writer first delegates to
 * the superclass and then handles its own four fields, so both the JSON and XML forms carry the
 * common data plus these. getAllowedFields adds the same four keys to the superclass set.
 * Identifiers such as user ids are stored and looked up by fixed system strings through setPair
 * and getIdentifierValue.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Practitioner extends Stu3Resource {
    public static final String profileUrl = "https://www.hl7.org/fhir/STU3/practitioner.html";

    /**
     * The name and telecom lists start empty rather than null, so the XML writer can loop over
     * them without a null check.
     */
    private DataList name = new DataList();
    private String gender = null;
    private Boolean active = null;
    private DataList telecom = new DataList();

    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        json.putConvertibleList("name", name);
        json.putStringIfNotEmpty("gender", this.gender);
        json.putBooleanIfSet("active", this.active);
        json.putConvertibleList("telecom", telecom);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        name = Stu3HumanName.parseJsonList(json, "name");
        gender = json.getString("gender");
        active = json.getBoolean("active");
        // The telecom list is filled from ContactPointValue, and each entry is cast back to that
        // type when XML is written.
        telecom = ContactPointValue.fromXmlChild(json, "telecom");
    }

    @Override
    public XmlTag toXmlTree() {
        XmlTag child = super.toXmlTree();
        // Child tags are emitted in this order: active, each name, each telecom, then gender.
        child.setChildBooleanAttribute("active", "value", this.active);
        int counter = this.name.size();
        for(int index=0; index<counter; index++) {
            XmlTag name = ((Stu3HumanName) this.name.get(index)).getChild("name");
            child.addChild(name);
        }
        // xml uses telecom not telecoms
        counter = this.telecom.size();
        for(int index=0; index<counter; index++) {
            XmlTag telecom = ((ContactPointValue) this.telecom.get(index)).getChild("telecom");
            child.addChild(telecom);
        }

        child.setChildAttributeIfNotBlank("gender","value", gender);

        return child;
    }
    @Override
    public void readFromElement(XmlTag child) throws ParseException, InvalidResourceException {
        super.readFromElement(child);
        name = Stu3HumanName.parseXmlList(child, "name");
        gender = XmlTag.getChildAttribute(child, "gender", "value");
        active = XmlTag.getChildBooleanAttribute(child, "active", "value");
        telecom = ContactPointValue.fromJsonChild(child, "telecom");
    }

    @Override
    public NameSet getAllowedFields(boolean getCoreData, boolean getUserData) {
        NameSet keys = super.getAllowedFields(getCoreData, getUserData);
        keys.add("name");
        keys.add("gender");
        keys.add("active");
        keys.add("telecom");
        return keys;
    }

    /**
     * Returns the outcome fromCollection gives for the name list when that is not null, and
     * otherwise null.
     */
    @Override
    public ValidationOutcome defaultValue() {
        ValidationOutcome error = fromCollection(this.name);
        if (error != null) {
            return error;
        }

        error = null;
        return error;
    }

    @Override
    public String getResourceTypeName() {
        return "Practitioner";
    }

    /**
     * Uses only the first entry of the name list, cast to Stu3HumanName; any other names are
     * ignored.
     */
    public String getDisplayName() {
        // build display name from name list
        return ((Stu3HumanName) this.name.first()).buildTypeRegistry();
    }

    public DataList getNames() {
        return this.name;
    }
    /**
     * Replaces the list reference itself, so later addName calls write into the list that was
     * passed in.
     */
    public void setNames(DataList names) {
        this.name = names;
    }

    public String getGender() {
        return this.gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getActive() {
        return this.active;
    }
    public void setActive(Boolean active) {
        this.active = active;
    }

    public DataList getTelecoms() {
        return this.telecom;
    }
    public void setTelecoms(DataList telecoms) {
        this.telecom = telecoms;
    }

    public void addName(Stu3HumanName name) {
        this.name.add(name);
    }

    /**
     * The three identifier setters and the three getters share system strings in pairs, so a value
     * set here is read back by the matching getter.
     */
    public void setSdsUserId(String value) {
        setPair("https://fhir.nhs.uk/Id/sds-user-id", value);
    }

    public void setSdsRoleProfileId(String value) {
        setPair("https://fhir.nhs.uk/Id/sds-role-profile-id", value);
    }

    public void setUserGuid(String value) {
        setPair("https://tpp-uk.com/Id/user-guid", value);
    }

    public String getUserGuid() {
        return getIdentifierValue("https://tpp-uk.com/Id/user-guid");
    }

    public String getSdsUserId() {
        return getIdentifierValue("https://fhir.nhs.uk/Id/sds-user-id");
    }

    public String getSdsRoleProfileId() {
        return getIdentifierValue("https://fhir.nhs.uk/Id/sds-role-profile-id");
    }

    /**
     * Choosing the official entry is left entirely to Stu3HumanName.
     */
    public Stu3HumanName getOfficialName() {
        Stu3HumanName officialName = Stu3HumanName.getOfficialName(getNames());

        return officialName;
    }
}
