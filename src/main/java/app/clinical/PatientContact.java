/*
 * Describes one contact person of a patient: relationships, name, telecom entries, address,
 * gender, organization reference and a period. fromJson and toJson map each field to a JSON key,
 * parsing nested objects and lists into their own classes. readFields and writeFields store the
 * superclass fields, a version number and then these seven fields in one fixed order. The add
 * methods let callers append to the two lists without creating them first.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PatientContact extends BackboneElement
{
    /**
     * Written ahead of the fields. readFields reads it without checking it.
     */
    private static final int formatVersion = 1;

    private DataList relationship = null;
    private HumanName2 name = null;
    private DataList telecom = null;
    private Address2 address = null;
    private String gender = null;
    private Reference2 organization = null;
    private Period2 period = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        // relationship and telecom are arrays of objects. Each element is parsed as a
        // CodeableConcept2 or a ContactPoint respectively.
        relationship = parseChildList(json, "relationship", CodeableConcept2.class);
        name = parseChild(json, "name", HumanName2.class);
        telecom = parseChildList(json, "telecom", ContactPoint.class);
        // The address is parsed by Address2.fromJson, which includes that class's own superclass
        // fields.
        address = parseChild(json, "address", Address2.class);
        // gender is kept as the raw string, with no check against a set of codes.
        gender = json.getString("gender");
        organization = parseChild(json, "organization", Reference2.class);
        period = parseChild(json, "period", Period2.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        // Starting from the superclass JSON keeps the inherited fields in the same object.
        JsonObject json = super.toJson();
        json.putConvertibleList("relationship", relationship);
        json.putConvertible("name", name);
        json.putConvertibleList("telecom", telecom);
        json.putConvertible("address", address);
        json.putStringIfNotEmpty("gender", gender);
        json.putConvertible("organization", organization);
        json.putConvertible("period", period);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // Consumed only to reach the fields, so every stored version is read with this one layout.
        in.readInt(); // format version, not checked

        // The order here must mirror writeFields: list, name, list, address, gender, organization,
        // period.
        relationship =  readObjectList(in);
        name =          (HumanName2) readObject(in);
        telecom =       readObjectList(in);
        // Each cast ties a stored object back to its field type. A stream holding a different type
        // at this position fails with a ClassCastException.
        address =       (Address2) readObject(in);
        gender =        readOptionalString(in);
        organization =  (Reference2) readObject(in);
        period =        (Period2) readObject(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeObjectList(out, relationship);
        writeObject(out, name);
        writeObjectList(out, telecom);
        writeObject(out, address);
        writeOptionalString(out, gender);
        writeObject(out, organization);
        writeObject(out, period);
    }

    // getRelationship
    public DataList getRelationship()
    {
        return relationship;
    }

    // setRelationship
    public void setRelationship(DataList relationship)
    {
        this.relationship = relationship;
    }

    // addRelationship
    public void addRelationship(CodeableConcept2 relationship)
    {
        // Creates the list lazily, so a contact with no relationships keeps the field null.
        if (this.relationship == null) this.relationship = new DataList();
        this.relationship.add(relationship);
    }

    // getName
    public HumanName2 getName()
    {
        return name;
    }

    // setName
    public void setName(HumanName2 name)
    {
        this.name = name;
    }

    // getTelecom
    public DataList getTelecom()
    {
        return telecom;
    }

    // setTelecom
    public void setTelecom(DataList telecom)
    {
        this.telecom = telecom;
    }

    // addTelecom
    public void addTelecom(ContactPoint telecom)
    {
        // Same lazy creation as addRelationship, applied to the telecom list.
        if (this.telecom == null) this.telecom = new DataList();
        this.telecom.add(telecom);
    }

    // getAddress
    public Address2 getAddress()
    {
        return address;
    }

    // setAddress
    public void setAddress(Address2 address)
    {
        this.address = address;
    }

    // getGender
    public String getGender()
    {
        return gender;
    }

    // setGender
    public void setGender(String gender)
    {
        this.gender = gender;
    }

    // getOrganization
    public Reference2 getOrganization()
    {
        return organization;
    }

    // setOrganization
    public void setOrganization(Reference2 organization)
    {
        this.organization = organization;
    }

    // getPeriod
    public Period2 getPeriod()
    {
        return period;
    }

    // setPeriod
    public void setPeriod(Period2 period)
    {
        this.period = period;
    }
}
