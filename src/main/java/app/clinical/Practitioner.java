/*
 * Holds a practitioner's active flag, names, contact points, addresses, gender and birth date, and
 * converts them between JSON and a binary stream after the superclass part. fromJson wraps
 * fromJsonTree to produce a new filled instance. getPrimaryName lets HumanName2.pickOfficial
 * choose among the names. In all four conversion methods, address comes before gender, so the two
 * binary methods must be kept in step with each other, not with any other resource.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Practitioner resource: names, contact details, addresses, gender and birth
 * date.
 */

public class Practitioner extends FhirResource {
  private static final int version = 1;

  /**
   * Boxed so that null means absent, as opposed to false; it pairs with putBooleanObj and the
   * optional-boolean stream helpers.
   */
  private Boolean active = null;
  private DataList name = null;
  private DataList telecom = null;
  private DataList address = null;
  private AdministrativeGender gender = null;
  private FuzzyDate birthDate = null;

  public static Practitioner create() {
    return new Practitioner();
  }

  /**
   * Exceptions from fromJsonTree reach the caller, so no instance is returned when parsing fails.
   */
  public static Practitioner fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    Practitioner practitioner = new Practitioner();
    practitioner.fromJsonTree(json);
    return practitioner;
  }

  /**
   * Hands the name list, possibly null, to pickOfficial and returns its choice.
   */
  public HumanName2 getPrimaryName() {
    return HumanName2.pickOfficial(name);
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    active = json.getBoolean("active");
    name = FhirBase.parseList(json, "name", HumanName2.class);
    telecom = FhirBase.parseList(json, "telecom", ContactPoint.class);
    address = FhirBase.parseList(json, "address", Address2.class);
    gender = (AdministrativeGender) json.getEnum("gender", AdministrativeGender.class);
    // birthDate is read as a FHIR date and written back date-only by putDateOnly.
    birthDate = json.parseDate("birthDate");
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putBooleanObj("active", active);
    json.putConvertibleList("name", name);
    json.putConvertibleList("telecom", telecom);
    json.putConvertibleList("address", address);
    json.putSerialized("gender", gender);
    json.putDateOnly("birthDate", birthDate);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    // Reads and discards the version int so that the next read starts at active.
    input.readInt();
    active = readOptionalBoolean(input);
    name = readObjectList(input);
    telecom = readObjectList(input);
    address = readObjectList(input);
    // Gender is read after address here, matching the position of writeOptionalEnum in
    // writeFields.
    gender = (AdministrativeGender) readOptionalEnum(input, AdministrativeGender.class);
    birthDate = readDataType(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    output.writeInt(version);
    writeOptionalBoolean(output, active);
    writeObjectList(output, name);
    writeObjectList(output, telecom);
    writeObjectList(output, address);
    writeOptionalEnum(output, gender);
    writeDataType(output, birthDate);
  }

  @Override
  public String getResourceTypeName() {
    return "Practitioner";
  }

  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public DataList getName() {
    return name;
  }

  public void setName(DataList name) {
    this.name = name;
  }

  /**
   * The first call creates the list, and every call appends, keeping duplicates. The other add
   * methods behave the same way.
   */
  public void addName(HumanName2 nameItem) {
    if (name == null) {
      name = new DataList();
    }
    name.add(nameItem);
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

  public AdministrativeGender getGender() {
    return gender;
  }

  public void setGender(AdministrativeGender gender) {
    this.gender = gender;
  }

  public FuzzyDate getBirthDate() {
    return birthDate;
  }

  public void setBirthDate(FuzzyDate birthDate) {
    this.birthDate = birthDate;
  }
}
