/*
 * Practitioner resource with one human name and a list of practitioner roles, each linking to a
 * managing organisation. JSON conversion adds these two fields to the base resource JSON, and
 * validation checks the name and then the roles, returning the first non-null outcome. Identifier
 * helpers store and look up user ids under fixed identifier systems, one id under two systems. A
 * fixed list gives the field names for the type registry.
 */
package app.clinical;

import java.text.ParseException;

public class FhirPractitioner extends Resource {

    private HumanName name = null;
    private DataList practitionerRoles = new DataList();

    protected FhirPractitioner() {
    }

    public FhirPractitioner(String _logicalIdentifier) {
        super(_logicalIdentifier);
    }

    public FhirPractitioner(String _logicalIdentifier, HumanName _name) {
        super(_logicalIdentifier);
        // Sets only the name; the roles list starts empty.
        name = _name;
    }

    public static FhirPractitioner create() {
        return new FhirPractitioner();
    }

    @Override
    public JsonObject toJsonValue() {

        JsonObject json = super.toJsonValue();

        json.putConvertible("name", name);
        json.putConvertibleList("practitionerRole", practitionerRoles);

        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {

        super.fromJsonTree(json);
        name = HumanName.parseNamed(json, "name");
        practitionerRoles = PractitionerRole.parseList(json, "practitionerRole");
    }

    @Override
    public ValidationOutcome defaultValue() {

        ValidationOutcome errorResponse = resolveFrom(name);
        if (errorResponse != null) {
            return errorResponse;
        }

        errorResponse = fromCollection(practitionerRoles);
        if (errorResponse != null) {
            return errorResponse;
        }
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "Practitioner";
    }

    public HumanName getName() {
        return name;
    }

    public void setName(HumanName name) {
        this.name = name;
    }

    /**
     * Wraps the organisation in a Reference and adds a new role managed by it; each call adds a
     * role, even for an organisation that is already present.
     */
    public void addRole(Organization organisation) {

        Reference reference = new Reference(organisation);
        PractitionerRole practitionerRole = new PractitionerRole();
        practitionerRole.setManagingOrganisation(reference);
        practitionerRoles.add(practitionerRole);
    }

    @Override
    public DataList buildTypeRegistry() {

        // Built fresh on each call in this fixed order, so callers may change the returned list
        // without affecting later calls.
        DataList names = new DataList();

        names.add("identifier");
        names.add("active");
        names.add("name");
        names.add("telecom");
        names.add("address");
        names.add("gender");
        names.add("birthDate");
        names.add("photo");
        names.add("practitionerRole");
        names.add("qualification");
        names.add("communication");

        return names;
    }

    // Stored under both the current and the older identifier system
    public void setSdsUserId(String sdsUserId) {
        setPair("http://fhir.nhs.net/Id/sds-user-id", sdsUserId);
        setPair("http://fhir.nhs.net/sds-user-id", sdsUserId);
    }

    /**
     * Prefers the current system and falls back to the older one, so ids stored only under the
     * older system are still found.
     */
    public String getSdsUserId() {
        String sdsUserId = getIdentifierValue("http://fhir.nhs.net/Id/sds-user-id");

        if (sdsUserId == null) {
            sdsUserId = getIdentifierValue("http://fhir.nhs.net/sds-user-id");
        }
        return sdsUserId;
    }

    public void setUserGuid(String userGuid) {
        setPair("https://vendor.example/Id/user-guid", userGuid);
    }

    public String getUserGuid() {
        return getIdentifierValue("https://vendor.example/Id/user-guid");
    }

    public DataList getPractitionerRoles() {
        return practitionerRoles;
    }

    /**
     * Replaces the whole list with the caller's list, which is kept as given, so later addRole
     * calls append to that same list.
     */
    public void setPractitionerRoles(DataList practitionerRoles) {
        this.practitionerRoles = practitionerRoles;
    }

    public void addPractitionerRole(PractitionerRole practitionerRole) {
        practitionerRoles.add(practitionerRole);
    }
}
