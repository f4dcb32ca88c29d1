/*
 * Holds an organization's active flag, type codes, name, contact points, addresses and parent
 * reference, and moves them between a JSON tree and a binary stream. fromJson builds a fresh
 * instance and fills it through fromJsonTree. create returns an instance with every field null.
 * Both serial forms handle the superclass part first and then the fields in one fixed order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Organization resource: name, types, contact details, addresses and the
 * organization it is part of.
 */

public class Organization2 extends FhirResource {
  private static final int version = 1;

  /**
   * Boxed Boolean, so null can mark an absent flag distinct from false. It pairs with
   * putBooleanObj in JSON and with the optional-boolean helpers in the stream.
   */
  private Boolean active = null;
  private DataList type = null;
  private String name = null;
  private DataList telecom = null;
  private DataList address = null;
  /**
   * A single reference to the parent organization, not a list; it is parsed with parseSingle and
   * written with putConvertible.
   */
  private Reference2 partOf = null;

  public static Organization2 create() {
    return new Organization2();
  }

  /**
   * A ParseException or InvalidResourceException from fromJsonTree propagates to the caller, so
   * this method never returns a partly filled instance.
   */
  public static Organization2 fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    Organization2 organization = new Organization2();
    organization.fromJsonTree(json);
    return organization;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    active = json.getBoolean("active");
    type = FhirBase.parseList(json, "type", CodeableConcept2.class);
    name = json.getString("name");
    telecom = FhirBase.parseList(json, "telecom", ContactPoint.class);
    address = FhirBase.parseList(json, "address", Address2.class);
    partOf = FhirBase.parseSingle(json, "partOf", Reference2.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putBooleanObj("active", active);
    json.putConvertibleList("type", type);
    json.putString("name", name);
    json.putConvertibleList("telecom", telecom);
    json.putConvertibleList("address", address);
    json.putConvertible("partOf", partOf);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    // Consumes the version int that writeFields puts after the superclass fields. The reads that
    // follow must stay in the same order as the writes.
    input.readInt();
    active = readOptionalBoolean(input);
    type = readObjectList(input);
    // Read with the optional-string helper so that it pairs with writeOptionalString at the same
    // position in writeFields.
    name = readOptionalString(input);
    telecom = readObjectList(input);
    address = readObjectList(input);
    // The cast relies on writeFields storing partOf last; a reordered stream would throw
    // ClassCastException here.
    partOf = (Reference2) readObject(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    output.writeInt(version);
    writeOptionalBoolean(output, active);
    writeObjectList(output, type);
    writeOptionalString(output, name);
    writeObjectList(output, telecom);
    writeObjectList(output, address);
    writeObject(output, partOf);
  }

  @Override
  public String getResourceTypeName() {
    return "Organization";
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

  public void setType(DataList type) {
    this.type = type;
  }

  /**
   * Creates the list on the first call and appends on every call, keeping duplicates and call
   * order. The other add methods follow the same rule.
   */
  public void addType(CodeableConcept2 typeItem) {
    if (type == null) {
      type = new DataList();
    }
    type.add(typeItem);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public DataList getTelecom() {
    return telecom;
  }

  public void setTelecom(DataList telecom) {
    this.telecom = telecom;
  }

  public void addTelecom(ContactPoint telecomItem) {
    if (telecom == null) {
      telecom = new DataList();
    }
    telecom.add(telecomItem);
  }

  public DataList getAddress() {
    return address;
  }

  public void setAddress(DataList address) {
    this.address = address;
  }

  public void addAddress(Address2 addressItem) {
    if (address == null) {
      address = new DataList();
    }
    address.add(addressItem);
  }

  public Reference2 getPartOf() {
    return partOf;
  }

  public void setPartOf(Reference2 partOf) {
    this.partOf = partOf;
  }
}
