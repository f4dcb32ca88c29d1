/*
 * PractitionerRole links a managing organisation reference with a coded role, reading and writing
 * both as JSON under "managingOrganisation" and "role". parseList builds one role per array entry.
 * validate checks the reference before the role and returns the first issue.
 */
package app.clinical;

public class PractitionerRole extends DataElement
{
    private Reference managingOrganisation = null;
    private CodeableConcept role = null;


    public static PractitionerRole parse(JsonObject json)
    {
        PractitionerRole ret = new PractitionerRole();
        ret.fromJsonTree(json);
        return ret;
    }

    public static DataList parseList(JsonObject json, String name)
    {
        DataList ret = new DataList();
        JsonArray array = json.getArray(name);

        // A missing array gives an empty list, not null; each entry is cast to JsonObject.
        if (array == null)
            return ret;

        int len = array.size();

        for (int i = 0; i < len; i++)
            ret.add(parse((JsonObject) array.get(i)));

        return ret;

    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();

        // The key is spelled "managingOrganisation" both when writing and when reading, so JSON
        // that uses another spelling is not read.
        node.putConvertible("managingOrganisation",managingOrganisation);
        node.putConvertible("role",role);

        return node;
    }

    @Override
    public void fromJsonTree(JsonObject json)
    {
        managingOrganisation = Reference.parseNamed(json, "managingOrganisation");
        role = CodeableConcept.fromNodeNamed(json,"role");
    }

    @Override
    public ValidationOutcome validate()
    {
        ValidationOutcome t;
        t = validateElement(managingOrganisation);
        if (t != null) return t;
        t = validateElement(role);
        if (t != null) return t;
        return null;
    }

    public CodeableConcept getRole()
    {
        return role;
    }

    public void setManagingOrganisation(Reference managingOrganisation)
    {
        this.managingOrganisation = managingOrganisation;
    }

    public void setRole(CodeableConcept role)
    {
        this.role = role;
    }
}
